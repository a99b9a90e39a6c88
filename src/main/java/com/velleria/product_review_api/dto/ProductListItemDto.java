/*
 * Carries one product entry for a list as public fields; price is text and rating is a double.
 */
package com.velleria.product_review_api.dto;

import java.io.Serializable;
import java.util.List;

public class ProductListItemDto implements Serializable {

public int id;
public String name;
public List<String> imageArray;
public String price;
public boolean featured;
public int likeCount;
public int viewCount;
public int reviewCount;
public double rating;

}
