/*
 * Groups an id, a LocalMediaWrapper and an ordering number behind getters and setters, in a class
 * that implements Serializable.
 */
package com.velleria.sharedapi.profile.dto;

import com.velleria.image_picker.LocalMediaWrapper;

import java.io.Serializable;

public class UploadProfileImageDto implements Serializable {

    private Long id;
    private LocalMediaWrapper localMediaWrapper;
    /**
     * This is boxed, so it stays null until setImageOrder is called.
     */
    private Integer imageOrder;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public LocalMediaWrapper getLocalMediaWrapper() {
        return localMediaWrapper;
    }

    public void setLocalMediaWrapper(LocalMediaWrapper localMediaWrapper) {
        this.localMediaWrapper = localMediaWrapper;
    }

    public Integer getImageOrder() {
        return imageOrder;
    }

    public void setImageOrder(Integer imageOrder) {
        this.imageOrder = imageOrder;
    }
}
