/*
 * Pairs a review id with one picked local media item and that item's position, as a serializable
 * record.
 */
package com.velleria.product_review_api.dto;

import com.velleria.image_picker.LocalMediaWrapper;

import java.io.Serializable;

public class UploadReviewImageDto implements Serializable {

    private long reviewId;
    private LocalMediaWrapper localMediaWrapper;
    /**
     * Boxed, so it stays null until setImageOrder runs; unboxing it to int before that throws a
     * NullPointerException.
     */
    private Integer imageOrder;

    public long getReviewId() {
        return reviewId;
    }

    public void setReviewId(long reviewId) {
        this.reviewId = reviewId;
    }

    public LocalMediaWrapper getLocalMediaWrapper() {
        return localMediaWrapper;
    }

    public void setLocalMediaWrapper(LocalMediaWrapper localMediaWrapper) {
        this.localMediaWrapper = localMediaWrapper;
    }

    public Integer getImageOrder() {
        return imageOrder;
    }

    public void setImageOrder(Integer imageOrder) {
        this.imageOrder = imageOrder;
    }
}
