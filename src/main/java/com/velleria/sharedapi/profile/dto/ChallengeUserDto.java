/*
 * Carries one user's challenge entry between Android components, either through Java serialization
 * or as a Parcelable. The Parcel constructor and writeToParcel walk the fields in the same order,
 * because a parcel stores values without names. CREATOR passes each incoming parcel to that
 * constructor. Each nullable Long is stored as a presence byte, followed by the value only when
 * one is present.
 */
package com.velleria.sharedapi.profile.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ChallengeUserDto implements Serializable, Parcelable {

    public String type;
    public Long campaignId;
    public String challengeDueDate;
    public Long badgeId;
    public Long challengeId;
    public String challengeName;
    public String challengeIcon;
    public String snsName;
    public Long gainedScore;
    public Long goalScore;
    public String approvedStatus;


    /**
     * Leaves every field null, for code that fills the public fields directly.
     */
    public ChallengeUserDto() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. For each Long, a 0 byte means
     * null and no value follows. Any other byte means a long comes next, so the bytes 1 then 42
     * give campaignId 42.
     */
    protected ChallengeUserDto(Parcel in) {
        if (in.readByte() == 0) {
            campaignId = null;
        } else {
            campaignId = in.readLong();
        }
        challengeDueDate = in.readString();
        if (in.readByte() == 0) {
            badgeId = null;
        } else {
            badgeId = in.readLong();
        }
        if (in.readByte() == 0) {
            challengeId = null;
        } else {
            challengeId = in.readLong();
        }
        challengeName = in.readString();
        challengeIcon = in.readString();
        snsName = in.readString();
        if (in.readByte() == 0) {
            gainedScore = null;
        } else {
            gainedScore = in.readLong();
        }
        if (in.readByte() == 0) {
            goalScore = null;
        } else {
            goalScore = in.readLong();
        }
        approvedStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong cannot take a null, so a null field is written as a lone 0 flag, and the
        // reader checks that flag before reading a value.
        if (campaignId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(campaignId);
        }
        dest.writeString(challengeDueDate);
        if (badgeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(badgeId);
        }
        if (challengeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(challengeId);
        }
        dest.writeString(challengeName);
        dest.writeString(challengeIcon);
        dest.writeString(snsName);
        if (gainedScore == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(gainedScore);
        }
        if (goalScore == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(goalScore);
        }
        dest.writeString(approvedStatus);
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readParcelable and createTypedArrayList use this to rebuild instances; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<ChallengeUserDto> CREATOR = new Creator<ChallengeUserDto>() {
        @Override
        public ChallengeUserDto createFromParcel(Parcel in) {
            return new ChallengeUserDto(in);
        }

        @Override
        public ChallengeUserDto[] newArray(int size) {
            return new ChallengeUserDto[size];
        }
    };
}
