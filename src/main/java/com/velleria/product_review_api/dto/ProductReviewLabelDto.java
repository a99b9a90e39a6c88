/*
 * Declares an empty serializable type that has no fields or methods.
 */
package com.velleria.product_review_api.dto;

import java.io.Serializable;

public class ProductReviewLabelDto implements Serializable {

}
