/*
 * One product entry in the list that searchProduct emits, kept as a serializable set of public
 * fields; price is held as text, not as a number.
 */
package com.velleria.ugctimeline.ugcsearch.dto;

import java.io.Serializable;
import java.util.List;

public class ProductSearchItemDto implements Serializable {
    public int id;
    public List<String> imageArray;
    public double rating;
    public String name;
    public String price;
    public int likeCount;
    public boolean featured;
    public int viewCount;
    public int reviewCount;
}
