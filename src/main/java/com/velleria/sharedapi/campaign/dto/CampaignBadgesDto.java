/*
 * Holds a campaign's badge summary: id, name, challenge due date, remaining time and the badge
 * list. It travels between Android components as a Parcelable, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. Each nullable Long is preceded by a
 * marker byte: 0 for null, or 1 followed by the long. It also implements Serializable and offers a
 * no-argument constructor plus getters and setters for the public fields.
 */
package com.velleria.sharedapi.campaign.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CampaignBadgesDto  implements Serializable, Parcelable {
    public Long campaignId;
    public String campaignName;
    public String challengeDueDate;
    public Long remainingChallengeDays;
    public Long remainingChallengeMsec;
    /**
     * Starts as an empty list rather than null, so a freshly constructed instance has a list to
     * add to.
     */
    public List<ProfileBadeItemDto> badges = new ArrayList<>();

    public CampaignBadgesDto(){

    }

    /**
     * Mirrors writeToParcel. For example, campaignId 5 arrives as byte 1 followed by long 5, while
     * a null arrives as a lone byte 0. Any change of order here must be matched in writeToParcel.
     */
    protected CampaignBadgesDto(Parcel in) {
        if (in.readByte() == 0) {
            campaignId = null;
        } else {
            campaignId = in.readLong();
        }
        campaignName = in.readString();
        challengeDueDate = in.readString();
        if (in.readByte() == 0) {
            remainingChallengeDays = null;
        } else {
            remainingChallengeDays = in.readLong();
        }
        if (in.readByte() == 0) {
            remainingChallengeMsec = null;
        } else {
            remainingChallengeMsec = in.readLong();
        }
        // Rebuilds each badge through ProfileBadeItemDto.CREATOR. A list written as null comes
        // back null; otherwise the result is a new ArrayList.
        badges = in.createTypedArrayList(ProfileBadeItemDto.CREATOR);
    }

    /**
     * Android looks up this static field to unmarshal instances; the Parcelable contract requires
     * it.
     */
    public static final Creator<CampaignBadgesDto> CREATOR = new Creator<CampaignBadgesDto>() {
        @Override
        public CampaignBadgesDto createFromParcel(Parcel in) {
            return new CampaignBadgesDto(in);
        }

        @Override
        public CampaignBadgesDto[] newArray(int size) {
            return new CampaignBadgesDto[size];
        }
    };

    public Long getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Long campaignId) {
        this.campaignId = campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getChallengeDueDate() {
        return challengeDueDate;
    }

    public void setChallengeDueDate(String challengeDueDate) {
        this.challengeDueDate = challengeDueDate;
    }

    public Long getRemainingChallengeDays() {
        return remainingChallengeDays;
    }

    public void setRemainingChallengeDays(Long remainingChallengeDays) {
        this.remainingChallengeDays = remainingChallengeDays;
    }

    public Long getRemainingChallengeMsec() {
        return remainingChallengeMsec;
    }

    public void setRemainingChallengeMsec(Long remainingChallengeMsec) {
        this.remainingChallengeMsec = remainingChallengeMsec;
    }

    public List<ProfileBadeItemDto> getBadges() {
        return badges;
    }

    public void setBadges(List<ProfileBadeItemDto> badges) {
        this.badges = badges;
    }

    @Override
    public int describeContents() {
        // No file descriptors are stored in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker byte lets a null id survive the round trip, since writeLong alone cannot
        // express null.
        if (campaignId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(campaignId);
        }
        dest.writeString(campaignName);
        dest.writeString(challengeDueDate);
        if (remainingChallengeDays == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(remainingChallengeDays);
        }
        if (remainingChallengeMsec == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(remainingChallengeMsec);
        }
        // Each element writes itself through its own writeToParcel. A null list writes a -1
        // length, which createTypedArrayList reads back as null.
        dest.writeTypedList(badges);
    }
}
