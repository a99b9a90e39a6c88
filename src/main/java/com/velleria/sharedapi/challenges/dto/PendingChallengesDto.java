/*
 * Holds three pending-item counts, rebuilt from a Parcel in the same field order that
 * writeToParcel uses. toJson turns the object into JSON through Gson, which writes each of the
 * three int fields under its own name.
 */
package com.velleria.sharedapi.challenges.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.io.Serializable;

public class PendingChallengesDto implements Serializable, Parcelable {
    public int pendingChallenges;
    public int pendingPostSurveys;
    public int pendingQTC;

    /**
     * The public no-argument constructor leaves all three counts at zero.
     */
    public PendingChallengesDto() {
    }

    protected PendingChallengesDto(Parcel in) {
        pendingChallenges = in.readInt();
        pendingPostSurveys = in.readInt();
        pendingQTC = in.readInt();
    }

    public String toJson() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pendingChallenges);
        dest.writeInt(pendingPostSurveys);
        dest.writeInt(pendingQTC);
    }

    /**
     * Adds only challenges and post-surveys and leaves pendingQTC out; for example, 2 challenges
     * and 3 post-surveys give 5, whatever pendingQTC holds.
     */
    public int getPendingBox() {
        return this.pendingChallenges + this.pendingPostSurveys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PendingChallengesDto> CREATOR = new Creator<PendingChallengesDto>() {
        @Override
        public PendingChallengesDto createFromParcel(Parcel in) {
            return new PendingChallengesDto(in);
        }

        @Override
        public PendingChallengesDto[] newArray(int size) {
            return new PendingChallengesDto[size];
        }
    };
}
