package com.velleria.image_picker;

/**
 * A profile image as the screens show it: a local file or a server path (isRemote).
 */
public class LocalMediaDto {

    public String imagePath;
    public boolean isRemote;
    public int position;

    /**
     * Copies the wrapper's current values; later changes to the wrapper do not reach this object.
     */
    public LocalMediaDto(LocalMediaWrapper media) {
        this(media.getImagePath(), media.isRemote(), media.getPosition());
    }

    public LocalMediaDto(String imagePath, boolean isRemote, int position) {
        this.imagePath = imagePath;
        this.isRemote = isRemote;
        this.position = position;
    }
}
