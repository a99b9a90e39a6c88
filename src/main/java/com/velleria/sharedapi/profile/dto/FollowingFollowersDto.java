/*
 * Holds a user id, an activation flag and follower and following counts stored as strings, and
 * moves them as a Parcelable or through serialization. The only constructor is the protected
 * Parcel one, so code outside this package and its subclasses gets instances from CREATOR.
 */
package com.velleria.sharedapi.profile.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FollowingFollowersDto implements Serializable, Parcelable {

    public String id;
    public boolean activated;
    public String followerCount;
    public String followingCount;
    public String userStatusString;

    protected FollowingFollowersDto(Parcel in) {
        id = in.readString();
        // The boolean travels as one byte: true is written as 1 and false as 0, and any nonzero
        // byte reads back as true.
        activated = in.readByte() != 0;
        followerCount = in.readString();
        followingCount = in.readString();
        userStatusString = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (activated ? 1 : 0));
        dest.writeString(followerCount);
        dest.writeString(followingCount);
        dest.writeString(userStatusString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FollowingFollowersDto> CREATOR = new Creator<FollowingFollowersDto>() {
        @Override
        public FollowingFollowersDto createFromParcel(Parcel in) {
            return new FollowingFollowersDto(in);
        }

        @Override
        public FollowingFollowersDto[] newArray(int size) {
            return new FollowingFollowersDto[size];
        }
    };
}
