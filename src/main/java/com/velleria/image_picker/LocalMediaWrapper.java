package com.velleria.image_picker;

import java.io.Serializable;

/**
 * One image of a pick: the picker fills path and position for a local copy; callers subclass it
 * to wrap server images (isRemote() true, path relative to the image server).
 */
public class LocalMediaWrapper implements Serializable {

    private String imagePath;
    private int position;

    /**
     * For subclasses. Path stays null and position 0 unless the getters are overridden.
     */
    public LocalMediaWrapper() {
    }

    public LocalMediaWrapper(String imagePath, int position) {
        this.imagePath = imagePath;
        this.position = position;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Always false for local copies; subclasses override it to mark server images.
     */
    public boolean isRemote() {
        return false;
    }

    /** Index of the image within its pick. */
    public int getPosition() {
        return position;
    }
}
