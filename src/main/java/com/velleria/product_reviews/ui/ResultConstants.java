/*
 * Integer result codes for these screens; both constants equal 444.
 */
package com.velleria.product_reviews.ui;

public interface ResultConstants {

    int reviewDetailResult = 444;
    int reloadListViews = 444;
}
