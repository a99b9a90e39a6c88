package com.velleria.ugctimeline.timeline.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A featured product of the timeline; imageName is the display image, set from the first entry of
 * imageArray.
 */
public class FeaturedProductDto implements Serializable {
    private long id;
    private String name;
    private String imageName;
    /**
     * Starts empty, not null, so a product with no images reads as an empty list and imageName can
     * be set from the first entry after a size check.
     */
    private List<String> imageArray = new ArrayList<>();

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public List<String> getImageArray() {
        return imageArray;
    }
}
