package com.velleria.shared_lib.views;

/**
 * listener to update toolbar title
 */
public interface ToolbarTitleListener {
    /**
     * Called with the new text for the toolbar title.
     */
    void setTitle(String title);
}
