package com.velleria.ugctimeline.timeline.dto;

import com.google.gson.Gson;
import com.velleria.shared_lib.dto.UserDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One UGC card of a paged list: the first image, the title, the author and the like state.
 */
public class UgcSampleDto implements Serializable {
    private long id;
    private String title;
    /**
     * Starts empty, not null; the card shows the first entry, so an empty list means a card
     * without a picture.
     */
    private List<String> imageArray = new ArrayList<>();
    private UserDto user;
    private boolean liked;
    private int likeCount;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImageArray() {
        return imageArray;
    }

    public UserDto getUser() {
        return user;
    }

    /**
     * Both getLiked and isLiked read the same flag; a change to how it is stored has to reach
     * both.
     */
    public boolean getLiked() {
        return liked;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * The card as JSON, handed to the detail screen in the "ugc" extra.
     */
    public String toJson() {
        // A new Gson per call; every field goes into the JSON, the nested user included.
        return new Gson().toJson(this);
    }
}
