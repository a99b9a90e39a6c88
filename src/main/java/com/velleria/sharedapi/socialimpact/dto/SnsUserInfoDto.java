/*
 * Describes one SNS entry for a user (ids, name, icon, follower count, approval status, images,
 * type and submitted URL) and passes it on as a Parcelable. Each nullable Long is written as a
 * presence byte, 0 for null or 1 followed by the long. The Parcel constructor reads every field
 * back in exactly the order that writeToParcel writes it, so a new field must be added at the same
 * position in both. With the no-argument constructor the strings start as "", type starts as 1,
 * and the Long fields start as null.
 */
package com.velleria.sharedapi.socialimpact.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SnsUserInfoDto implements Serializable, Parcelable {
  public Long snsId;
  public String snsName = "";
  public String snsIcon = "";
  public Long followerCount;
  public String approvalStatus = "";
  public String submittedImage = "";
  /**
   * type stays 1 unless it is set through the two-argument constructor or setType.
   */
  public int type = 1;
  public String localImage = "";
  public String submittedUrl = "";
  /**
   * id is written to the parcel last and read back last, after submittedUrl.
   */
  public Long id;

  protected SnsUserInfoDto(Parcel in) {
    // For example, a snsId of 5 was written as byte 1 followed by 5L and is read back the same
    // way, while byte 0 means no long follows and snsId stays null.
    if (in.readByte() == 0) {
      snsId = null;
    } else {
      snsId = in.readLong();
    }
    // A string written as null comes back null here rather than as the "" default.
    snsName = in.readString();
    snsIcon = in.readString();
    if (in.readByte() == 0) {
      followerCount = null;
    } else {
      followerCount = in.readLong();
    }
    approvalStatus = in.readString();
    submittedImage = in.readString();
    type = in.readInt();
    localImage = in.readString();
    submittedUrl = in.readString();
    if (in.readByte() == 0) {
      id = null;
    } else {
      id = in.readLong();
    }
  }

  public SnsUserInfoDto() {
  }

  /**
   * Every other field keeps its default, so snsId, followerCount and id stay null.
   */
  public SnsUserInfoDto(String snsName, int type) {
    this.snsName = snsName;
    this.type = type;
  }

  public Long getSnsId() {
    return snsId;
  }

  public void setSnsId(Long snsId) {
    this.snsId = snsId;
  }

  public String getSnsName() {
    return snsName;
  }

  public void setSnsName(String snsName) {
    this.snsName = snsName;
  }

  public String getSnsIcon() {
    return snsIcon;
  }

  public void setSnsIcon(String snsIcon) {
    this.snsIcon = snsIcon;
  }

  public Long getFollowerCount() {
    return followerCount;
  }

  public void setFollowerCount(Long followerCount) {
    this.followerCount = followerCount;
  }

  public String getApprovalStatus() {
    return approvalStatus;
  }

  public void setApprovalStatus(String approvalStatus) {
    this.approvalStatus = approvalStatus;
  }

  public String getSubmittedImage() {
    return submittedImage;
  }

  public void setSubmittedImage(String submittedImage) {
    this.submittedImage = submittedImage;
  }

  public int getType() {
    return type;
  }

  public String getSubmittedUrl() {
    return submittedUrl;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (snsId == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(snsId);
    }
    dest.writeString(snsName);
    dest.writeString(snsIcon);
    if (followerCount == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(followerCount);
    }
    dest.writeString(approvalStatus);
    dest.writeString(submittedImage);
    dest.writeInt(type);
    // localImage is parcelled as well, so a local path that submitSocialImpact later reads is kept
    // when the object is passed on.
    dest.writeString(localImage);
    dest.writeString(submittedUrl);
    if (id == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(id);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<SnsUserInfoDto> CREATOR = new Creator<SnsUserInfoDto>() {
    @Override
    public SnsUserInfoDto createFromParcel(Parcel in) {
      return new SnsUserInfoDto(in);
    }

    @Override
    public SnsUserInfoDto[] newArray(int size) {
      return new SnsUserInfoDto[size];
    }
  };

  public void setType(int type) {
    this.type = type;
  }

  public void setLocalImage(String localImage) {
    this.localImage = localImage;
  }

  public String getLocalImage() {
    return localImage;
  }

  public void setSubmittedUrl(String submittedUrl) {
    this.submittedUrl = submittedUrl;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }
}
