/*
 * Carries a category's id, name and parent category id.
 */
package com.velleria.product_review_api.dto;

import java.io.Serializable;

public class ProductCategoryDto implements Serializable {

public long id;

public String name;
public long parentCategoryId;


}
