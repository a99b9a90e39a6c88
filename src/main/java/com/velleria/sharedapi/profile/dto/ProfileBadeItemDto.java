/*
 * Describes one badge on a profile: identifiers, name and images, challenge and post-survey
 * deadlines with the time left, scores, prize text and the user's challenge entries. It moves
 * between Android components as a Parcelable, with CREATOR handing parcels to the protected Parcel
 * constructor, whose reads must follow writeToParcel's writes field for field. It can also travel
 * through Java serialization. Deadlines are kept as strings, as remaining days and as remaining
 * milliseconds, and no code here derives one from another or sets the expiry flags. Each value is
 * set on its own, through its setter or from a parcel.
 */
package com.velleria.sharedapi.profile.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileBadeItemDto implements Serializable, Parcelable {

    private Long id;
    private Long campaignId;
    private String name;
    private String imageName;
    private String banner;
    private String challengeDueDate;
    private String postSurveyDueDate;
    /**
     * The day counts are plain longs, so they are written without a presence byte and are 0 until
     * set, unlike the nullable millisecond counts.
     */
    private long remainingChallengeDays;
    private long remainingPostSurveyDays;
    private Long goalScore;
    private Long answerScore;
    private Long reviewScore;
    /**
     * Nullable, so in a parcel this value is preceded by a presence byte.
     */
    private Long remainingChallengeMsec;
    private Long remainingPostSurveyMsec;
    private boolean isChallengeExpired = false;
    private boolean isPostSurveyExpired = false;
    /**
     * The list is empty after the no-argument constructor. It can become null if a parcel held a
     * null list or if setChallenges receives null.
     */
    public List<ChallengeUserDto> challenges;
    public String priceImage;
    public String prizeMessage;
    /**
     * This is a boxed Boolean, so getUserInterest can return null and callers must check before
     * unboxing.
     */
    public Boolean userInterest;
    public Long postSurveyQuestionsCount;




    /**
     * Starts with an empty, mutable challenge list so callers can add entries without a null
     * check. All other reference fields stay null and the primitive counters stay 0.
     */
    public ProfileBadeItemDto() {
      challenges = new ArrayList<>();
    }

    /**
     * Reads in writeToParcel's exact order, so one misplaced read shifts every value after it.
     * Each nullable Long is a presence byte followed by a long only when that byte is nonzero. For
     * example, the bytes 0, 1, 7 give a null id and a campaignId of 7.
     */
    protected ProfileBadeItemDto(Parcel in) {
        // This empty list is replaced when the challenge list is read further down, and a null
        // list in the parcel leaves challenges null.
        challenges = new ArrayList<>();
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            campaignId = null;
        } else {
            campaignId = in.readLong();
        }
        name = in.readString();
        imageName = in.readString();
        banner = in.readString();
        challengeDueDate = in.readString();
        postSurveyDueDate = in.readString();
        // The primitive day counts have no presence byte and are read directly.
        remainingChallengeDays = in.readLong();
        remainingPostSurveyDays = in.readLong();
        if (in.readByte() == 0) {
            goalScore = null;
        } else {
            goalScore = in.readLong();
        }
        if (in.readByte() == 0) {
            answerScore = null;
        } else {
            answerScore = in.readLong();
        }
        if (in.readByte() == 0) {
            reviewScore = null;
        } else {
            reviewScore = in.readLong();
        }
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
        isChallengeExpired = in.readByte() != 0;
        isPostSurveyExpired = in.readByte() != 0;
        priceImage = in.readString();
        prizeMessage = in.readString();
        // The challenge list lies between the prize strings and postSurveyQuestionsCount, so it
        // must be read here to keep the later reads aligned.
        challenges = in.createTypedArrayList(ChallengeUserDto.CREATOR);
        if (in.readByte() == 0) {
            postSurveyQuestionsCount = null;
        } else {
            postSurveyQuestionsCount = in.readLong();
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Long campaignId) {
        this.campaignId = campaignId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public long getRemainingChallengeDays() {
        return remainingChallengeDays;
    }

    public void setRemainingChallengeDays(long remainingChallengeDays) {
        this.remainingChallengeDays = remainingChallengeDays;
    }

    public long getRemainingPostSurveyDays() {
        return remainingPostSurveyDays;
    }

    public void setRemainingPostSurveyDays(long remainingPostSurveyDays) {
        this.remainingPostSurveyDays = remainingPostSurveyDays;
    }

    public Long getGoalScore() {
        return goalScore;
    }

    public void setGoalScore(Long goalScore) {
        this.goalScore = goalScore;
    }

    public Long getAnswerScore() {
        return answerScore;
    }

    public void setAnswerScore(Long answerScore) {
        this.answerScore = answerScore;
    }

    public Long getReviewScore() {
        return reviewScore;
    }

    public void setReviewScore(Long reviewScore) {
        this.reviewScore = reviewScore;
    }

    /**
     * ProfileBadgeDto's readParcelable reaches this constructor through CREATOR; newArray only
     * allocates an empty array.
     */
    public static final Creator<ProfileBadeItemDto> CREATOR = new Creator<ProfileBadeItemDto>() {
        @Override
        public ProfileBadeItemDto createFromParcel(Parcel in) {
            return new ProfileBadeItemDto(in);
        }

        @Override
        public ProfileBadeItemDto[] newArray(int size) {
            return new ProfileBadeItemDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in the order the Parcel constructor reads them, so a new field must go at
     * the same position in both methods. A null Long is written as a single 0 byte, and a present
     * one as 1 followed by the value, so a goalScore of 100 becomes 1, 100.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (campaignId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(campaignId);
        }
        dest.writeString(name);
        dest.writeString(imageName);
        dest.writeString(banner);
        dest.writeString(challengeDueDate);
        dest.writeString(postSurveyDueDate);
        dest.writeLong(remainingChallengeDays);
        dest.writeLong(remainingPostSurveyDays);
        if (goalScore == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(goalScore);
        }
        if (answerScore == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(answerScore);
        }
        if (reviewScore == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(reviewScore);
        }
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
        dest.writeByte((byte) (isChallengeExpired ? 1 : 0));
        dest.writeByte((byte) (isPostSurveyExpired ? 1 : 0));
        dest.writeString(priceImage);
        dest.writeString(prizeMessage);
        // writeTypedList writes the size and then each ChallengeUserDto through its own
        // writeToParcel, and a null list is written as a marker that reads back as null.
        dest.writeTypedList(challenges);
        if (postSurveyQuestionsCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(postSurveyQuestionsCount);
        }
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

    /**
     * Builds a debug string from the ids, names, dates, day and millisecond counters, scores and
     * expiry flags.
     */
    @Override
    public String toString() {
        return "ProfileBadeItemDto{" +
                "id=" + id +
                ", campaignId=" + campaignId +
                ", name='" + name + '\'' +
                ", imageName='" + imageName + '\'' +
                ", banner='" + banner + '\'' +
                ", challengeDueDate='" + challengeDueDate + '\'' +
                ", postSurveyDueDate='" + postSurveyDueDate + '\'' +
                ", remainingChallengeDays=" + remainingChallengeDays +
                ", remainingPostSurveyDays=" + remainingPostSurveyDays +
                ", goalScore=" + goalScore +
                ", answerScore=" + answerScore +
                ", reviewScore=" + reviewScore +
                ", remainingChallengeMsec=" + remainingChallengeMsec +
                ", remainingPostSurveyMsec=" + remainingPostSurveyMsec +
                ", isChallengeExpired=" + isChallengeExpired +
                ", isPostSurveyExpired=" + isPostSurveyExpired +
                '}';
    }

    public boolean isChallengeExpired() {
        return isChallengeExpired;
    }

    public void setChallengeExpired(boolean challengeExpired) {
        isChallengeExpired = challengeExpired;
    }

    public boolean isPostSurveyExpired() {
        return isPostSurveyExpired;
    }

    public void setPostSurveyExpired(boolean postSurveyExpired) {
        isPostSurveyExpired = postSurveyExpired;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up in this object.
     */
    public List<ChallengeUserDto> getChallenges() {
        return challenges;
    }

    public void setChallenges(List<ChallengeUserDto> challenges) {
        this.challenges = challenges;
    }

    public String getPriceImage() {
        return priceImage;
    }

    public void setPriceImage(String priceImage) {
        this.priceImage = priceImage;
    }

    public void setPrizeMessage(String prizeMessage) {
        this.prizeMessage = prizeMessage;
    }

    public Long getPostSurveyQuestionsCount() {
        return postSurveyQuestionsCount;
    }

    public void setPostSurveyQuestionsCount(Long postSurveyQuestionsCount) {
        this.postSurveyQuestionsCount = postSurveyQuestionsCount;
    }

    public Boolean getUserInterest() {
        return userInterest;
    }

    public void setUserInterest(Boolean userInterest) {
        this.userInterest = userInterest;
    }
}
