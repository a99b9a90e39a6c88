/*
 * Holds one badge action record as parsed by ChallengesApi.fetchRejectedActionDetail, and can be
 * passed between Android components as a Parcelable or as a Serializable. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, and each nullable Long is preceded
 * by a presence byte.
 */
package com.velleria.sharedapi.challenges.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BadgeActionDetail implements Serializable, Parcelable {

    public Long id;
    public String createdOn;
    public String updatedOn;
    public String recordStatus;
    public Long badgeId;
    public Long userId;
    public Long challengeId;
    public String link;

    public String comment;
    public String qualification;
    public String approvedStatus;

    /**
     * Reads must mirror writeToParcel field for field; adding, removing or reordering a field in
     * one method without the other shifts every later read.
     */
    protected BadgeActionDetail(Parcel in) {
        // A 0 byte means null and no long follows; for an id of 5 the parcel holds byte 1 and then
        // 5.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        createdOn = in.readString();
        updatedOn = in.readString();
        recordStatus = in.readString();
        if (in.readByte() == 0) {
            badgeId = null;
        } else {
            badgeId = in.readLong();
        }
        if (in.readByte() == 0) {
            userId = null;
        } else {
            userId = in.readLong();
        }
        if (in.readByte() == 0) {
            challengeId = null;
        } else {
            challengeId = in.readLong();
        }
        link = in.readString();
        comment = in.readString();
        qualification = in.readString();
        approvedStatus = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(id);
        }
        dest.writeString(createdOn);
        dest.writeString(updatedOn);
        dest.writeString(recordStatus);
        if (badgeId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(badgeId);
        }
        if (userId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(userId);
        }
        if (challengeId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(challengeId);
        }
        dest.writeString(link);
        dest.writeString(comment);
        dest.writeString(qualification);
        dest.writeString(approvedStatus);
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<BadgeActionDetail> CREATOR =
            new Creator<BadgeActionDetail>() {
                @Override
                public BadgeActionDetail createFromParcel(Parcel in) {
                    return new BadgeActionDetail(in);
                }

                @Override
                public BadgeActionDetail[] newArray(int size) {
                    return new BadgeActionDetail[size];
                }
            };
}
