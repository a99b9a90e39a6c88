/*
 * Pairs one ProfileBadeItemDto with a list of ChallengeUserDto entries and moves them together as
 * a Parcelable or through serialization. writeToParcel nests the badge as a self-describing
 * parcelable and then writes the typed list, and the Parcel constructor reads them back in that
 * order. equals and hashCode both use the badge and the list, which keeps the two consistent.
 */
package com.velleria.sharedapi.profile.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProfileBadgeDto implements Serializable, Parcelable {

    /**
     * Both constructors replace this initial empty item.
     */
    public ProfileBadeItemDto badge = new ProfileBadeItemDto();
    public List<ChallengeUserDto> challenges;

    protected ProfileBadgeDto(Parcel in) {
        challenges = new ArrayList<>();
        // readParcelable reads the class name that writeParcelable wrote, then uses
        // ProfileBadeItemDto's CREATOR, with this class loader used to find that class.
        badge = in.readParcelable(ProfileBadeItemDto.class.getClassLoader());
        // Returns null if a null list was written, which replaces the empty list set above.
        challenges = in.createTypedArrayList(ChallengeUserDto.CREATOR);
    }

    public static final Creator<ProfileBadgeDto> CREATOR = new Creator<ProfileBadgeDto>() {
        @Override
        public ProfileBadgeDto createFromParcel(Parcel in) {
            return new ProfileBadgeDto(in);
        }

        @Override
        public ProfileBadgeDto[] newArray(int size) {
            return new ProfileBadgeDto[size];
        }
    };

    /**
     * Stores the caller's list itself, so later changes to that list are visible here.
     */
    public ProfileBadgeDto(ProfileBadeItemDto badge, List<ChallengeUserDto> challenges) {
        this.challenges = new ArrayList<>();
        this.badge = badge;
        this.challenges = challenges;
    }

    public void setBadge(ProfileBadeItemDto badge) {
        this.badge = badge;
    }

    public ProfileBadeItemDto getBadge() {
        return badge;
    }

    public List<ChallengeUserDto> getChallenges() {
        return challenges;
    }

    public void setChallenges(List<ChallengeUserDto> challenges) {
        this.challenges = challenges;
    }

    @Override
    public String toString() {
        return "ProfileBadgeDto{" +
                "badge=" + badge +
                ", challenges=" + challenges +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProfileBadgeDto that = (ProfileBadgeDto) o;
        return getBadge().equals(that.getBadge()) &&
                getChallenges().equals(that.getChallenges());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getBadge(), getChallenges());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The badge must be written before the list to match the read order in the Parcel
        // constructor.
        dest.writeParcelable(badge, flags);
        dest.writeTypedList(challenges);
    }
}
