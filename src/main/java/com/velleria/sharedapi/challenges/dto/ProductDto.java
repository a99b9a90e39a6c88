/*
 * Carries a product's id, name and image strings, and can travel both as a Serializable and as a
 * Parcel. writeToParcel and the Parcel constructor must handle the three fields in the same order,
 * and Android rebuilds instances through CREATOR.
 */
package com.velleria.sharedapi.challenges.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product a challenge or a scored review is about.
 */
public class ProductDto implements Serializable, Parcelable {
    private String id;
    private String name;
    private List<String> imageArray = new ArrayList<>();

    /**
     * Reads the fields back in the order writeToParcel wrote them; reordering either side would
     * swap id and name. A list written as null comes back as null here, replacing the default
     * empty list.
     */
    protected ProductDto(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageArray = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeStringList(imageArray);
    }

    @Override
    public int describeContents() {
        // Zero because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires this static field; Android looks it up by name to turn Parcel bytes back
     * into ProductDto objects.
     */
    public static final Creator<ProductDto> CREATOR = new Creator<ProductDto>() {
        @Override
        public ProductDto createFromParcel(Parcel in) {
            return new ProductDto(in);
        }

        @Override
        public ProductDto[] newArray(int size) {
            return new ProductDto[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getImageArray() {
        return imageArray;
    }
}
