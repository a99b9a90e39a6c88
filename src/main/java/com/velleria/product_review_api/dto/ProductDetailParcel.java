/*
 * Copies a product's id, name and image list out of ProductDetailDto into a smaller Serializable
 * object.
 */
package com.velleria.product_review_api.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The part of a product the post review screens need, handed to them as JSON.
 */
public class ProductDetailParcel implements Serializable {

    private long id;
    private String name;
    private List<String> images = new ArrayList<>();

    public ProductDetailParcel(ProductDetailDto productDetailDto) {
        this.id = productDetailDto.getId();
        this.name = productDetailDto.getName();
        // A null image array leaves images as the empty list, so getImages never returns null;
        // otherwise the list is copied, so later changes to the dto's list do not reach it.
        if (productDetailDto.getImageArray() != null) {
            this.images = new ArrayList<>(productDetailDto.getImageArray());
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getImages() {
        return images;
    }
}
