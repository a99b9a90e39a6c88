package com.velleria.ugctimeline.ugcdetail.dto;

import java.io.Serializable;

/**
 * Carries one new comment on a UGC item: its text, the item id and the author's user id.
 */
public class UgcCommentDto implements Serializable {
    public String content;
    public long ugcId;
    /**
     * Boxed, unlike ugcId, so the author's id can stay null when it is not known.
     */
    public Long userId;

    public UgcCommentDto(String content, long ugcId, Long userId) {
        this.content = content;
        this.ugcId = ugcId;
        this.userId = userId;
    }
}
