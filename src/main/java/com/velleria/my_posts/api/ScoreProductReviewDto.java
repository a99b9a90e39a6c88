/*
 * Carries one product review from the score endpoint. UgcScoreApi.fetchProductScoreReview turns
 * each element of a page's content array into an instance with Gson, which fills the private
 * fields by their Java names, so renaming a field here stops it receiving its JSON key. The
 * accessors only read and write those fields. A few of them box or widen the value on the way out,
 * and the two nullable ids are reported as 0 while unset.
 */
package com.velleria.my_posts.api;

import com.velleria.shared_lib.dto.UserDto;
import com.velleria.sharedapi.challenges.dto.ProductDto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so for an instance to be serialized, the referenced ProductDto and
 * UserDto objects must be serializable as well.
 */
public class ScoreProductReviewDto implements Serializable {

    private long id;


    private String createdOn;

    private String updatedOn;

    private String recordStatus;

    /**
     * Boxed, so a review whose JSON has no productId key keeps null here rather than 0, unlike the
     * primitive userId.
     */
    private Long productId;

    private long userId;

    private float rating;

    private String content;

    private String contentLight;

    private long likes;

    private long views;

    private long dislike;

    private int commentCount;

    private ProductDto product;

    private UserDto user;

    /**
     * Read by both getLiked and isLiked, which return the same value.
     */
    private boolean liked;

    /**
     * Boxed field behind primitive accessors: getChallengeId returns 0 while this is still null.
     */
    private Long challengeId;

    /**
     * Same as challengeId: getBageId returns 0 while this is still null.
     */
    private Long bageId;

    /**
     * Starts as an empty list, so a new instance, or one decoded from JSON without an imageArray
     * key, returns an empty list rather than null. setImageArray can still store null here.
     */
    private ArrayList<String> imageArray = new ArrayList<>();

    public long getId() {
        return id;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public Long getProductId() {
        return productId;
    }

    /**
     * Boxes the primitive userId, so unlike getProductId this never returns null. An unset id
     * comes back as 0.
     */
    public Long getUserId() {
        return userId;
    }

    public float getRating() {
        return rating;
    }

    public String getContent() {
        return content;
    }

    public String getContentLight() {
        return contentLight;
    }

    public long getLikes() {
        return likes;
    }

    /**
     * The long counter is widened to float on return, so callers receive a float even though the
     * stored value is a whole number. getDislike does the same.
     */
    public float getViews() {
        return views;
    }

    public float getDislike() {
        return dislike;
    }

    public UserDto getUser() {
        return user;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentLight(String contentLight) {
        this.contentLight = contentLight;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public void setViews(long views) {
        this.views = views;
    }

    public void setDislike(long dislike) {
        this.dislike = dislike;
    }

    public void setUser(UserDto user) {
        this.user = user;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setImageArray(ArrayList<String> imageArray) {
        this.imageArray = imageArray;
    }

    public ArrayList<String> getImageArray() {
        return imageArray;
    }

    public long getChallengeId() {
        return challengeId == null ? 0L : challengeId;
    }

    /**
     * Takes a primitive, so after any call the field is non-null and the 0 fallback in
     * getChallengeId no longer applies. setBageId behaves the same way.
     */
    public void setChallengeId(long challengeId) {
        this.challengeId = challengeId;
    }

    public long getBageId() {
        return bageId == null ? 0L : bageId;
    }

    public void setBageId(long bageId) {
        this.bageId = bageId;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public ProductDto getProduct() {
        return product;
    }

    public void setProduct(ProductDto product) {
        this.product = product;
    }
}
