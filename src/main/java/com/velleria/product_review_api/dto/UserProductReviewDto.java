/*
 * Holds one product review with its author, counts, image names and comments, and supports both
 * Java serialization and Android Parcel transport. The Parcel constructor and writeToParcel must
 * handle fields in the same order, and CREATOR lets Android rebuild instances from a Parcel. The
 * nullable challengeId and bageId are each written as a presence byte followed, only when that
 * byte is 1, by the value; their getters map null to 0.
 */
package com.velleria.product_review_api.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.velleria.shared_lib.dto.UserDto;

import java.io.Serializable;
import java.util.ArrayList;

public class UserProductReviewDto implements Serializable, Parcelable {

    private long id;
    private String createdOn;
    private String updatedOn;
    private String recordStatus;
    private float productId;
    private long userId;
    private float rating;
    private String content;
    private String contentLight;
    private long likes;
    private long views;
    private long dislike;
    private UserDto user;
    private Long challengeId;
    private Long bageId;
    /**
     * Both lists start empty, so their getters return non-null lists unless a setter or the Parcel
     * supplies null.
     */
    private ArrayList<String> imageArray = new ArrayList<>();
    private ArrayList<ProductReviewCommentDto> reviewComments = new ArrayList<>();
    private boolean liked;
    private int commentCount;

    public UserProductReviewDto() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one method without the
     * other makes every later field decode from the wrong position.
     */
    protected UserProductReviewDto(Parcel in) {
        id = in.readLong();
        createdOn = in.readString();
        updatedOn = in.readString();
        recordStatus = in.readString();
        productId = in.readFloat();
        userId = in.readLong();
        rating = in.readFloat();
        content = in.readString();
        contentLight = in.readString();
        likes = in.readLong();
        views = in.readLong();
        dislike = in.readLong();
        // A 0 byte means the writer saw null and wrote no long after it. For example, challengeId
        // 42 is written as byte 1 followed by long 42, and reads back as 42.
        if (in.readByte() == 0) {
            challengeId = null;
        } else {
            challengeId = in.readLong();
        }
        if (in.readByte() == 0) {
            bageId = null;
        } else {
            bageId = in.readLong();
        }
        // Passes UserDto's class loader so that the nested parcelable can be instantiated when it
        // is read.
        user = in.readParcelable(UserDto.class.getClassLoader());
        imageArray = in.createStringArrayList();
        // Rebuilds the comments through ProductReviewCommentDto.CREATOR, which pairs with
        // writeTypedList in writeToParcel.
        reviewComments  = in.createTypedArrayList(ProductReviewCommentDto.CREATOR);
        // liked was written as byte 1 or 0, and any nonzero byte reads as true.
        liked = in.readByte() != 0;
        commentCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(createdOn);
        dest.writeString(updatedOn);
        dest.writeString(recordStatus);
        dest.writeFloat(productId);
        dest.writeLong(userId);
        dest.writeFloat(rating);
        dest.writeString(content);
        dest.writeString(contentLight);
        dest.writeLong(likes);
        dest.writeLong(views);
        dest.writeLong(dislike);
        // The presence byte must come before the value, because the reader decides from that byte
        // whether a long follows.
        if (challengeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(challengeId);
        }
        if (bageId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(bageId);
        }
        // Writes user in a form that readParcelable can recreate, and passes the caller's flags
        // through.
        dest.writeParcelable(user, flags);
        dest.writeStringList(imageArray);
        dest.writeTypedList(reviewComments);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(commentCount);
    }

    @Override
    public int describeContents() {
        // Returning 0 marks the content as holding no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to build single instances and typed arrays
     * from a Parcel.
     */
    public static final Creator<UserProductReviewDto> CREATOR = new Creator<UserProductReviewDto>() {
        @Override
        public UserProductReviewDto createFromParcel(Parcel in) {
            return new UserProductReviewDto(in);
        }

        @Override
        public UserProductReviewDto[] newArray(int size) {
            return new UserProductReviewDto[size];
        }
    };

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

    public float getProductId() {
        return productId;
    }

    /**
     * Boxes the primitive userId, so this never returns null.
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
     * Returns the long views widened to float; getDislike does the same for dislike.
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

    /**
     * Returns the same field as isLiked.
     */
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

    public void setProductId(float productId) {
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

    /**
     * Returns 0 while challengeId is null, as after reading a 0 presence byte.
     */
    public long getChallengeId() {
        return challengeId == null ? 0L : challengeId;
    }

    /**
     * Takes a primitive long, so it cannot restore null. Setting 0 makes writeToParcel write
     * presence byte 1 and then 0, yet getChallengeId returns 0 either way.
     */
    public void setChallengeId(long challengeId) {
        this.challengeId = challengeId;
    }

    /**
     * Returns 0 while bageId is null.
     */
    public long getBageId() {
        return bageId == null ? 0L : bageId;
    }

    /**
     * As with setChallengeId, a value of 0 is parceled as present, even though getBageId returns
     * the same 0 that it returns for null.
     */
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

    /**
     * Returns the stored list itself, so changes made through it are written by writeToParcel.
     */
    public ArrayList<ProductReviewCommentDto> getReviewComments() {
        return reviewComments;
    }

    public void setReviewComments(ArrayList<ProductReviewCommentDto> reviewComments) {
        this.reviewComments = reviewComments;
    }
}
