/*
 * Holds one image upload request: the id of the post the image joins, the picked media, and its
 * place among the post's images. PostUgcViewModel builds one for each image not yet on the server
 * and passes it to PostUgcApi.addUgcImage.
 */
package com.velleria.ugctimeline.postugc.dto;

import com.velleria.image_picker.LocalMediaWrapper;

import java.io.Serializable;

public class UploadUgcImageDto implements Serializable {
    /**
     * Id of the post that was already created, not of the image; uploadImages sets it from the
     * submitted post's result.
     */
    private Long id;
    private LocalMediaWrapper localMediaWrapper;
    /**
     * Taken from the wrapper's own position, not from its index in the list.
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
