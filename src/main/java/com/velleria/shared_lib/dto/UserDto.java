package com.velleria.shared_lib.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A user as the server sends it: the account (login is the phone number), the profile and the
 * counts shown on profile pages. Travels through Gson, Java serialization and Parcel.
 */
public class UserDto implements Serializable, Parcelable {
    public Long id;
    public String login;
    public String name;
    public String nickname;
    /** "M" or "F". */
    public String gender;
    /** Birth date, "yyyy-MM-dd". */
    public String dob;
    public int age;
    public String profileImage;
    public String province;
    public String city;
    public Long districtId;
    public long followerCount;
    public long followingCount;
    public boolean following;
    public double profileScore;
    public long socialImpactScore;
    public int earnedBadges;

    public UserDto() {
    }

    protected UserDto(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        login = in.readString();
        name = in.readString();
        nickname = in.readString();
        gender = in.readString();
        dob = in.readString();
        age = in.readInt();
        profileImage = in.readString();
        province = in.readString();
        city = in.readString();
        districtId = (Long) in.readValue(Long.class.getClassLoader());
        followerCount = in.readLong();
        followingCount = in.readLong();
        following = in.readByte() != 0;
        profileScore = in.readDouble();
        socialImpactScore = in.readLong();
        earnedBadges = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(login);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(gender);
        dest.writeString(dob);
        dest.writeInt(age);
        dest.writeString(profileImage);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeValue(districtId);
        dest.writeLong(followerCount);
        dest.writeLong(followingCount);
        dest.writeByte((byte) (following ? 1 : 0));
        dest.writeDouble(profileScore);
        dest.writeLong(socialImpactScore);
        dest.writeInt(earnedBadges);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserDto> CREATOR = new Creator<UserDto>() {
        @Override
        public UserDto createFromParcel(Parcel in) {
            return new UserDto(in);
        }

        @Override
        public UserDto[] newArray(int size) {
            return new UserDto[size];
        }
    };

    public Long getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getDob() {
        return dob;
    }

    public int getAge() {
        return age;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public Long getDistrictId() {
        return districtId;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public long getFollowingCount() {
        return followingCount;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public double getProfileScore() {
        return profileScore;
    }

    public long getSocialImpactScore() {
        return socialImpactScore;
    }

    public int getEarnedBadges() {
        return earnedBadges;
    }
}
