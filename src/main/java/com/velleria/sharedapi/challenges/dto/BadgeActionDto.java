/*
 * Carries one user's submission for a badge challenge: its ids, the answer or link, the review
 * outcome, attached images and engagement counts. It travels nested inside ChallengeDto, whose
 * parcel code reads and writes it through this class's CREATOR and writeToParcel. Ids are kept as
 * strings, while point and the counts are boxed numbers that can be null, each written behind a 0
 * or 1 presence byte. Reads in the Parcel constructor follow writeToParcel's order exactly.
 */
package com.velleria.sharedapi.challenges.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class BadgeActionDto implements Serializable, Parcelable {

    public String badgeId;
    public String productId;
    public String userId;
    public String challengeId;
    public String questionId;
    public String reviewId;
    public String articleId;
    public Long point;
    public String link;
    public String answer;
    public String comment;
    public Integer qualification;
    public String approvedStatus;
    public List<ImageDto> images;
    public String submissionDate;
    public Integer likes;
    public Integer commentCount;
    public Integer favorites;
    public Integer shares;
    public Integer views;

    /**
     * Seven string ids come first, then point; every later read depends on this order matching
     * writeToParcel.
     */
    protected BadgeActionDto(Parcel in) {
        badgeId = in.readString();
        productId = in.readString();
        userId = in.readString();
        challengeId = in.readString();
        questionId = in.readString();
        reviewId = in.readString();
        articleId = in.readString();
        if (in.readByte() == 0) {
            point = null;
        } else {
            point = in.readLong();
        }
        link = in.readString();
        answer = in.readString();
        comment = in.readString();
        // qualification is an Integer here and is read with readInt after a 1 flag, while
        // BadgeActionDetail keeps the field of the same name as a String.
        if (in.readByte() == 0) {
            qualification = null;
        } else {
            qualification = in.readInt();
        }
        approvedStatus = in.readString();
        // Each image is rebuilt through ImageDto.CREATOR; a list written as null reads back as
        // null rather than as an empty list.
        images = in.createTypedArrayList(ImageDto.CREATOR);
        submissionDate = in.readString();
        // The five engagement counts follow in the fixed order likes, commentCount, favorites,
        // shares, views, each behind its own presence byte; for 12 likes the parcel holds 1 and
        // then 12.
        if (in.readByte() == 0) {
            likes = null;
        } else {
            likes = in.readInt();
        }
        if (in.readByte() == 0) {
            commentCount = null;
        } else {
            commentCount = in.readInt();
        }
        if (in.readByte() == 0) {
            favorites = null;
        } else {
            favorites = in.readInt();
        }
        if (in.readByte() == 0) {
            shares = null;
        } else {
            shares = in.readInt();
        }
        if (in.readByte() == 0) {
            views = null;
        } else {
            views = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(badgeId);
        dest.writeString(productId);
        dest.writeString(userId);
        dest.writeString(challengeId);
        dest.writeString(questionId);
        dest.writeString(reviewId);
        dest.writeString(articleId);
        if (point == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(point);
        }
        dest.writeString(link);
        dest.writeString(answer);
        dest.writeString(comment);
        if (qualification == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(qualification);
        }
        dest.writeString(approvedStatus);
        // writeTypedList stores the element count and then each ImageDto through its own
        // writeToParcel, which createTypedArrayList in the constructor mirrors.
        dest.writeTypedList(images);
        dest.writeString(submissionDate);
        if (likes == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(likes);
        }
        if (commentCount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(commentCount);
        }
        if (favorites == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(favorites);
        }
        if (shares == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(shares);
        }
        if (views == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(views);
        }
    }

    /**
     * Required by Parcelable; ChallengeDto's readParcelable call resolves this class through it.
     */
    public static final Creator<BadgeActionDto> CREATOR =
            new Creator<BadgeActionDto>() {
                @Override
                public BadgeActionDto createFromParcel(Parcel in) {
                    return new BadgeActionDto(in);
                }

                @Override
                public BadgeActionDto[] newArray(int size) {
                    return new BadgeActionDto[size];
                }
            };
}
