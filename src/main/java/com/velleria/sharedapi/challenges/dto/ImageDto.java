/*
 * Carries one image's metadata and moves it between Android components as a Parcel. writeToParcel
 * and the Parcel constructor must write and read the same fields in the same order. The boxed
 * number and boolean fields travel with a leading marker byte, so a null value survives the round
 * trip. CREATOR is how Parcel rebuilds instances and arrays.
 */
package com.velleria.sharedapi.challenges.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageDto implements Serializable, Parcelable {
    public String id;
    public String name;
    public String path;
    public Long size;
    public Integer imageOrder;
    public String contentType;
    public String category;
    public String userId;
    public String createdDate;
    public Boolean isResized;

    protected ImageDto(Parcel in) {
        id = in.readString();
        name = in.readString();
        path = in.readString();
        // A zero marker written by writeToParcel means the field was null and no value follows;
        // any other marker means a long follows.
        if (in.readByte() == 0) {
            size = null;
        } else {
            size = in.readLong();
        }
        if (in.readByte() == 0) {
            imageOrder = null;
        } else {
            imageOrder = in.readInt();
        }
        contentType = in.readString();
        category = in.readString();
        userId = in.readString();
        createdDate = in.readString();
        byte tmpIsResized = in.readByte();
        // Byte 0 restores null and 1 restores true; any other byte, including the 2 written for
        // false, restores false.
        isResized = tmpIsResized == 0 ? null : tmpIsResized == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        if (size == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(size);
        }
        if (imageOrder == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(imageOrder);
        }
        dest.writeString(contentType);
        dest.writeString(category);
        dest.writeString(userId);
        dest.writeString(createdDate);
        // Three-state encoding that the constructor reads back: null becomes 0, true becomes 1 and
        // false becomes 2.
        dest.writeByte((byte) (isResized == null ? 0 : isResized ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageDto> CREATOR = new Creator<ImageDto>() {
        @Override
        public ImageDto createFromParcel(Parcel in) {
            return new ImageDto(in);
        }

        @Override
        public ImageDto[] newArray(int size) {
            return new ImageDto[size];
        }
    };
}
