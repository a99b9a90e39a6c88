/*
 * Lets a host switch between the post-review and rate-product fragments.
 */
package com.velleria.product_reviews;

public interface IReviewNavigator {
    public void navPostReview();
    public void navRateView();
}
