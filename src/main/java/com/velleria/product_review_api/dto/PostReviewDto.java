package com.velleria.product_review_api.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A review as the post and edit screens send it. New reviews go out as form fields, edits as this
 * object's JSON; an edited review arrives as the JSON of a UserProductReviewDto, so the field names
 * follow that class.
 */
public class PostReviewDto implements Serializable {

    private Long id;
    private Long productId;
    private Long userId;
    /**
     * Defaults to 0 rather than null, so an unrated review still carries a rating.
     */
    private Float rating = 0f;
    private String content;
    private String challengeId;
    /**
     * Starts empty and has no setter. Callers add images to the list that getImageArray returns,
     * so it is never null unless JSON reading sets it so.
     */
    private List<String> imageArray = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChallengeId() {
        return challengeId;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public List<String> getImageArray() {
        return imageArray;
    }
}
