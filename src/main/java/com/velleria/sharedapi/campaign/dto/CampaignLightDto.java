/*
 * Carries a campaign summary: texts, due dates as strings, counts, messages, flags, a start date,
 * member ids and remaining times in milliseconds. Instances pass between Android components as
 * Parcelables and are built through the protected Parcel constructor and CREATOR, since no public
 * constructor is declared. The parcel layout is a fixed sequence that writeToParcel and the
 * constructor must keep identical. Strings are written directly, each nullable Long sits behind a
 * presence byte, and each Boolean is a single tri-state byte. campaignMemberIds and
 * startCampaignDate are not part of that sequence.
 */
package com.velleria.sharedapi.campaign.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Default Java serialization covers every non-transient field, including the two fields that the
 * parcel path leaves out.
 */
public class CampaignLightDto implements Serializable, Parcelable {
    public String id;
    public String name;
    public String campaignDescription;
    public String preSurveyDueDate;
    public String challengeDueDate;
    public String postSurveyDueDate;
    public String termsAndConditions;
    public String imageName;


    /**
     * Declared as Long rather than long, so an absent value stays null and parcels as the 0
     * presence byte.
     */
    public Long maxParticipants;
    /**
     * Defaults to true, and ended defaults to false, but the Parcel constructor overwrites both
     * from the parcel, null included.
     */
    public Boolean isActive = true;
    public Long preSurveyQuestionsCount;
    public Long postSurveyQuestionsCount;
    public Long badgesCount;
    public Long campaignMembersCount;
    /**
     * Not written to the parcel, so an unparcelled copy holds the empty list from this
     * initializer.
     */
    public List<Long> campaignMemberIds = new ArrayList<>();
    public String preSurveyMessage;
    public String campaignMessage;
    public Boolean ended = false;
    /**
     * Also left out of the parcel, so an unparcelled copy has null here.
     */
    public Date startCampaignDate;
    /**
     * The remaining times are millisecond counts kept as nullable Longs, each with its own
     * presence byte in the parcel.
     */
    public Long remainingChallengeMsec;
    public Long remainingPostSurveyMsec;
    public Long presurveyDueDataMsec;


    /**
     * Reads fields in exactly the order writeToParcel writes them. A mismatch shifts every later
     * read onto the wrong bytes.
     */
    protected CampaignLightDto(Parcel in) {
        id = in.readString();
        name = in.readString();
        campaignDescription = in.readString();
        preSurveyDueDate = in.readString();
        challengeDueDate = in.readString();
        postSurveyDueDate = in.readString();
        termsAndConditions = in.readString();
        imageName = in.readString();
        // Presence byte: 0 means null, and any other value is followed by the long. For example,
        // bytes 1 then 50 restore maxParticipants as 50.
        if (in.readByte() == 0) {
            maxParticipants = null;
        } else {
            maxParticipants = in.readLong();
        }
        // Tri-state decode: 0 gives null, 1 gives true, and any other value, such as the 2 written
        // for false, gives false.
        byte tmpIsActive = in.readByte();
        isActive = tmpIsActive == 0 ? null : tmpIsActive == 1;
        if (in.readByte() == 0) {
            preSurveyQuestionsCount = null;
        } else {
            preSurveyQuestionsCount = in.readLong();
        }
        if (in.readByte() == 0) {
            postSurveyQuestionsCount = null;
        } else {
            postSurveyQuestionsCount = in.readLong();
        }
        if (in.readByte() == 0) {
            badgesCount = null;
        } else {
            badgesCount = in.readLong();
        }
        if (in.readByte() == 0) {
            campaignMembersCount = null;
        } else {
            campaignMembersCount = in.readLong();
        }
        preSurveyMessage = in.readString();
        campaignMessage = in.readString();
        // Uses the same tri-state byte as isActive, so an ended value of false survives as false
        // rather than null.
        byte tmpEnded = in.readByte();
        ended = tmpEnded == 0 ? null : tmpEnded == 1;
        if (in.readByte() == 0) {
            remainingChallengeMsec = null;
        } else {
            remainingChallengeMsec = in.readLong();
        }
        if (in.readByte() == 0) {
            remainingPostSurveyMsec = null;
        } else {
            remainingPostSurveyMsec = in.readLong();
        }
        if (in.readByte() == 0) {
            presurveyDueDataMsec = null;
        } else {
            presurveyDueDataMsec = in.readLong();
        }
    }

    /**
     * Android looks up this static field to unmarshal instances; it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<CampaignLightDto> CREATOR = new Creator<CampaignLightDto>() {
        @Override
        public CampaignLightDto createFromParcel(Parcel in) {
            return new CampaignLightDto(in);
        }

        @Override
        public CampaignLightDto[] newArray(int size) {
            return new CampaignLightDto[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCampaignDescription() {
        return campaignDescription;
    }

    public void setCampaignDescription(String campaignDescription) {
        this.campaignDescription = campaignDescription;
    }

    public String getPreSurveyDueDate() {
        return preSurveyDueDate;
    }

    public void setPreSurveyDueDate(String preSurveyDueDate) {
        this.preSurveyDueDate = preSurveyDueDate;
    }

    public String getChallengeDueDate() {
        return challengeDueDate;
    }

    public void setChallengeDueDate(String challengeDueDate) {
        this.challengeDueDate = challengeDueDate;
    }

    public String getPostSurveyDueDate() {
        return postSurveyDueDate;
    }

    public void setPostSurveyDueDate(String postSurveyDueDate) {
        this.postSurveyDueDate = postSurveyDueDate;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Long getMaxParticipants() {
        return maxParticipants;
    }

    public void setMaxParticipants(Long maxParticipants) {
        this.maxParticipants = maxParticipants;
    }

    public Boolean getActive() {
        return isActive;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public Long getPreSurveyQuestionsCount() {
        return preSurveyQuestionsCount;
    }

    public void setPreSurveyQuestionsCount(Long preSurveyQuestionsCount) {
        this.preSurveyQuestionsCount = preSurveyQuestionsCount;
    }

    public Long getPostSurveyQuestionsCount() {
        return postSurveyQuestionsCount;
    }

    public void setPostSurveyQuestionsCount(Long postSurveyQuestionsCount) {
        this.postSurveyQuestionsCount = postSurveyQuestionsCount;
    }

    public Long getBadgesCount() {
        return badgesCount;
    }

    public void setBadgesCount(Long badgesCount) {
        this.badgesCount = badgesCount;
    }

    public Long getCampaignMembersCount() {
        return campaignMembersCount;
    }

    public void setCampaignMembersCount(Long campaignMembersCount) {
        this.campaignMembersCount = campaignMembersCount;
    }

    public List<Long> getCampaignMemberIds() {
        return campaignMemberIds;
    }

    public void setCampaignMemberIds(List<Long> campaignMemberIds) {
        this.campaignMemberIds = campaignMemberIds;
    }

    public String getPreSurveyMessage() {
        return preSurveyMessage;
    }

    public void setPreSurveyMessage(String preSurveyMessage) {
        this.preSurveyMessage = preSurveyMessage;
    }

    public String getCampaignMessage() {
        return campaignMessage;
    }

    public void setCampaignMessage(String campaignMessage) {
        this.campaignMessage = campaignMessage;
    }

    public Boolean getEnded() {
        return ended;
    }

    public void setEnded(Boolean ended) {
        this.ended = ended;
    }

    public Date getStartCampaignDate() {
        return startCampaignDate;
    }

    public void setStartCampaignDate(Date startCampaignDate) {
        this.startCampaignDate = startCampaignDate;
    }

    public Long getRemainingChallengeMsec() {
        return remainingChallengeMsec;
    }

    public void setRemainingChallengeMsec(Long remainingChallengeMsec) {
        this.remainingChallengeMsec = remainingChallengeMsec;
    }

    public Long getRemainingPostSurveyMsec() {
        return remainingPostSurveyMsec;
    }

    public void setRemainingPostSurveyMsec(Long remainingPostSurveyMsec) {
        this.remainingPostSurveyMsec = remainingPostSurveyMsec;
    }

    public Long getPresurveyDueDataMsec() {
        return presurveyDueDataMsec;
    }

    public void setPresurveyDueDataMsec(Long presurveyDueDataMsec) {
        this.presurveyDueDataMsec = presurveyDueDataMsec;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first, in declaration order. writeString encodes null itself, so these need
        // no presence byte.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(campaignDescription);
        dest.writeString(preSurveyDueDate);
        dest.writeString(challengeDueDate);
        dest.writeString(postSurveyDueDate);
        dest.writeString(termsAndConditions);
        dest.writeString(imageName);
        // Each nullable Long writes byte 0 for null, or byte 1 followed by the value. The
        // constructor reads these back in the same order.
        if (maxParticipants == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(maxParticipants);
        }
        // Encodes null as 0, true as 1 and false as 2, matching the decode in the Parcel
        // constructor.
        dest.writeByte((byte) (isActive == null ? 0 : isActive ? 1 : 2));
        if (preSurveyQuestionsCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(preSurveyQuestionsCount);
        }
        if (postSurveyQuestionsCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(postSurveyQuestionsCount);
        }
        if (badgesCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(badgesCount);
        }
        if (campaignMembersCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(campaignMembersCount);
        }
        dest.writeString(preSurveyMessage);
        dest.writeString(campaignMessage);
        dest.writeByte((byte) (ended == null ? 0 : ended ? 1 : 2));
        if (remainingChallengeMsec == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(remainingChallengeMsec);
        }
        if (remainingPostSurveyMsec == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(remainingPostSurveyMsec);
        }
        // This is the last field in the layout. Any field added to the parcel has to be written
        // here and read in the constructor at the same position.
        if (presurveyDueDataMsec == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(presurveyDueDataMsec);
        }
    }
}
