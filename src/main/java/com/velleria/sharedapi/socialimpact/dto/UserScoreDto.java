/*
 * Holds two nullable Long scores and a privateRefcode string, parcelled for Android. Each Long is
 * written as a presence byte, 0 for null or 1 followed by the value. The Parcel constructor must
 * read refScore, socialImpactScore and privateRefcode in that same order, and since it is the only
 * constructor declared, other instances come from deserialisation.
 */
package com.velleria.sharedapi.socialimpact.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserScoreDto implements Serializable, Parcelable {
  public Long refScore;
  public Long socialImpactScore;
  public String privateRefcode;

  protected UserScoreDto(Parcel in) {
    // For example, a refScore of 120 was written as byte 1 followed by 120L, while a null refScore
    // wrote only byte 0, so no long is read for it.
    if (in.readByte() == 0) {
      refScore = null;
    } else {
      refScore = in.readLong();
    }
    if (in.readByte() == 0) {
      socialImpactScore = null;
    } else {
      socialImpactScore = in.readLong();
    }
    privateRefcode = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (refScore == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(refScore);
    }
    if (socialImpactScore == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(socialImpactScore);
    }
    dest.writeString(privateRefcode);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<UserScoreDto> CREATOR = new Creator<UserScoreDto>() {
    @Override
    public UserScoreDto createFromParcel(Parcel in) {
      return new UserScoreDto(in);
    }

    @Override
    public UserScoreDto[] newArray(int size) {
      return new UserScoreDto[size];
    }
  };
}
