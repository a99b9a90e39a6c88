/*
 * Groups a list of SnsUserInfoDto, a UserScoreDto and a UserDto so they can be parsed from JSON
 * and passed on as a Parcelable. writeToParcel and the Parcel constructor must handle the fields
 * in the same order (list, then score, then user), or reading will misalign. Only the Parcel
 * constructor is declared, so other instances come from deserialisation.
 */
package com.velleria.sharedapi.socialimpact.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.velleria.shared_lib.dto.UserDto;

import java.io.Serializable;
import java.util.List;

public class SnsProfileDto implements Serializable, Parcelable {
  public List<SnsUserInfoDto> snsProfile;
  public UserScoreDto userScore;
  public UserDto user;

  protected SnsProfileDto(Parcel in) {
    // createTypedArrayList rebuilds each element through SnsUserInfoDto.CREATOR, which matches
    // writeTypedList in writeToParcel.
    snsProfile = in.createTypedArrayList(SnsUserInfoDto.CREATOR);
    userScore = in.readParcelable(UserScoreDto.class.getClassLoader());
    user = in.readParcelable(UserDto.class.getClassLoader());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(snsProfile);
    dest.writeParcelable(userScore, flags);
    dest.writeParcelable(user, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<SnsProfileDto> CREATOR = new Creator<SnsProfileDto>() {
    @Override
    public SnsProfileDto createFromParcel(Parcel in) {
      return new SnsProfileDto(in);
    }

    @Override
    public SnsProfileDto[] newArray(int size) {
      return new SnsProfileDto[size];
    }
  };
}
