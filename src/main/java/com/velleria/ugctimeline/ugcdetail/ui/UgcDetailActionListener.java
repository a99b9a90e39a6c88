/*
 * Callbacks a host activity implements for comment navigation, liking and sharing.
 */
package com.velleria.ugctimeline.ugcdetail.ui;

public interface UgcDetailActionListener {
    void navComments();
    void navInputComments();
    void likeUgc();
    void showUgcSharing();
}
