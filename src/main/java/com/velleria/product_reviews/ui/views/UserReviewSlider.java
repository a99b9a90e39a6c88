/*
 * Declares no fields or methods, so it holds no state or behaviour.
 */
package com.velleria.product_reviews.ui.views;

public class UserReviewSlider {
}
