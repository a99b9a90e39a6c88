/*
 * Holds one review comment and passes it between Android components. It writes its fields to a
 * Parcel in a fixed order and reads them back in the same order through CREATOR. Screens create
 * one with only the review id and text to post a new comment, while id, date, like data and author
 * come from the server. Like state can be changed locally through setLiked and setLikeCount.
 */
package com.velleria.product_review_api.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.velleria.shared_lib.dto.UserDto;

import java.io.Serializable;

/**
 * A comment on a product review. It travels inside UserProductReviewDto, so it is both Parcelable
 * and Serializable; the server sends it with its author and the caller's like state.
 */
public class ProductReviewCommentDto implements Serializable, Parcelable {

    private long id;
    private String createdOn;
    private long productReviewId;
    private Long userId;
    private String comment;
    private long likeCount;
    private boolean liked;
    private UserDto user;

    /**
     * Used for a new comment: id and likeCount stay 0, liked stays false, and createdOn, userId
     * and user stay null.
     */
    public ProductReviewCommentDto(long productReviewId, String comment) {
        this.productReviewId = productReviewId;
        this.comment = comment;
    }

    protected ProductReviewCommentDto(Parcel in) {
        id = in.readLong();
        createdOn = in.readString();
        productReviewId = in.readLong();
        // Reads the flag byte written before userId: 0 means null and no long follows, and any
        // other value means a long follows.
        userId = in.readByte() == 0 ? null : in.readLong();
        comment = in.readString();
        likeCount = in.readLong();
        liked = in.readByte() != 0;
        user = in.readParcelable(UserDto.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field; changing either side
        // alone misreads every later field.
        dest.writeLong(id);
        dest.writeString(createdOn);
        dest.writeLong(productReviewId);
        if (userId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(userId);
        }
        dest.writeString(comment);
        dest.writeLong(likeCount);
        dest.writeByte((byte) (liked ? 1 : 0));
        // Written with the same flags; a null user is written and read back as null.
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductReviewCommentDto> CREATOR = new Creator<ProductReviewCommentDto>() {
        @Override
        public ProductReviewCommentDto createFromParcel(Parcel in) {
            return new ProductReviewCommentDto(in);
        }

        @Override
        public ProductReviewCommentDto[] newArray(int size) {
            return new ProductReviewCommentDto[size];
        }
    };

    public long getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getComment() {
        return comment;
    }

    public UserDto getUser() {
        return user;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }
}
