/*
 * Describes one challenge of a badge: its text, type, link, score, social-media details, flags,
 * linked products and the user's action on it, parsed from the challenge endpoint in
 * ChallengesApi. Fields are private with getters and setters, and the class can be passed between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must keep the same
 * field order. Nullable Longs carry a 0 or 1 presence byte, the two Boolean flags a three-state
 * byte, and the nested products and action are written through their own Parcelable code.
 */
package com.velleria.sharedapi.challenges.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChallengeDto implements Serializable, Parcelable {

    private String id;
    private String name;
    private String description;
    private String type;
    private String icon;
    private String link;
    private Long score;
    private String socialMediaName;
    private Long snsServiceId;
    /**
     * These false defaults hold for instances created in code; the parcel constructor replaces
     * them with whatever was written, which may be null.
     */
    private Boolean isQualificationRequired = false;
    private Boolean isCanceled = false;
    private String badgeId;
    /**
     * productIds is not part of the parcel, so an instance rebuilt from a Parcel starts with this
     * empty list whatever the sender held.
     */
    private List<Long> productIds = new ArrayList<>();
    private List<ProductDto> products = new ArrayList<>();
    private String badgeChallengeStatus;
    private BadgeActionDto action;

    protected ChallengeDto(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        type = in.readString();
        icon = in.readString();
        link = in.readString();
        if (in.readByte() == 0) {
            score = null;
        } else {
            score = in.readLong();
        }
        socialMediaName = in.readString();
        if (in.readByte() == 0) {
            snsServiceId = null;
        } else {
            snsServiceId = in.readLong();
        }
        // Nullable booleans are stored as 0 = null, 1 = true, 2 = false
        byte tmpIsQualificationRequired = in.readByte();
        // For the default false the written byte is 2, and 2 == 1 is false, so false survives the
        // round trip.
        isQualificationRequired =
                tmpIsQualificationRequired == 0 ? null : tmpIsQualificationRequired == 1;
        byte tmpIsCanceled = in.readByte();
        isCanceled = tmpIsCanceled == 0 ? null : tmpIsCanceled == 1;
        badgeId = in.readString();
        badgeChallengeStatus = in.readString();
        // products is read right after badgeChallengeStatus, matching writeTypedList in
        // writeToParcel; action comes last and is loaded with BadgeActionDto's class loader.
        products = in.createTypedArrayList(ProductDto.CREATOR);
        // A null action is written as a null marker and reads back as null.
        action = in.readParcelable(BadgeActionDto.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(icon);
        dest.writeString(link);
        if (score == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(score);
        }
        dest.writeString(socialMediaName);
        if (snsServiceId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(snsServiceId);
        }
        dest.writeByte((byte) (isQualificationRequired == null ? 0 : isQualificationRequired ? 1 : 2));
        dest.writeByte((byte) (isCanceled == null ? 0 : isCanceled ? 1 : 2));
        dest.writeString(badgeId);
        dest.writeString(badgeChallengeStatus);
        dest.writeTypedList(products);
        // The incoming flags are passed on, so the nested action is written under the same parcel
        // conditions as this object.
        dest.writeParcelable(action, flags);
    }

    public static final Creator<ChallengeDto> CREATOR =
            new Creator<ChallengeDto>() {
                @Override
                public ChallengeDto createFromParcel(Parcel in) {
                    return new ChallengeDto(in);
                }

                @Override
                public ChallengeDto[] newArray(int size) {
                    return new ChallengeDto[size];
                }
            };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Long getScore() {
        return score;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public String getSocialMediaName() {
        return socialMediaName;
    }

    public void setSocialMediaName(String socialMediaName) {
        this.socialMediaName = socialMediaName;
    }

    /**
     * May return null after a parcel round trip or after a setter call with null, so unboxing it
     * directly throws a NullPointerException; the same holds for getCanceled.
     */
    public Boolean getQualificationRequired() {
        return isQualificationRequired;
    }

    public void setQualificationRequired(Boolean qualificationRequired) {
        isQualificationRequired = qualificationRequired;
    }

    public Boolean getCanceled() {
        return isCanceled;
    }

    public void setCanceled(Boolean canceled) {
        isCanceled = canceled;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public List<Long> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<Long> productIds) {
        this.productIds = productIds;
    }

    public List<ProductDto> getProducts() {
        return products;
    }

    public void setProducts(List<ProductDto> products) {
        this.products = products;
    }

    public String getBadgeChallengeStatus() {
        return badgeChallengeStatus;
    }

    public void setBadgeChallengeStatus(String badgeChallengeStatus) {
        this.badgeChallengeStatus = badgeChallengeStatus;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Long getSnsServiceId() {
        return snsServiceId;
    }

    public void setSnsServiceId(Long snsServiceId) {
        this.snsServiceId = snsServiceId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * This class offers no setter for action; within its own code only the Parcel constructor
     * assigns it.
     */
    public BadgeActionDto getAction() {
        return action;
    }
}
