package com.velleria.ugctimeline.postugc.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post as the form sends it: a new one (no id) goes out as a multipart form, an existing one
 * as this object's JSON.
 */
public class PostUgcDto implements Serializable {
    /**
     * No setter, so a dto built here keeps id null and goes out as a new post.
     */
    private Long id;
    private String title;
    private String content;
    public Long challengeId;
    private List<String> imageArray = new ArrayList<>();

    public PostUgcDto() {
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Takes a primitive, so the field can be set but never cleared back to null.
     */
    public void setChallengeId(long challengeId) {
        this.challengeId = challengeId;
    }

    public List<String> getImageArray() {
        return imageArray;
    }
}
