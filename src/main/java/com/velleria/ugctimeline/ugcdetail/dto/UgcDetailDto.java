/*
 * Models one piece of user content: its author, text variants, counters, the viewer's like,
 * dislike and favourite flags, images and embedded comments. It also converts itself to and from
 * JSON with Gson. Gson maps fields to JSON keys by name through reflection, so renaming a field
 * changes the JSON it reads and writes. UgcComments is the element type the comments list binds,
 * and posting a comment returns one.
 */
package com.velleria.ugctimeline.ugcdetail.dto;

import com.google.gson.Gson;
import com.velleria.shared_lib.dto.UserDto;

import java.io.Serializable;
import java.util.ArrayList;

public class UgcDetailDto implements Serializable {
    /**
     * These initializers matter for parsing. The implicit no-arg constructor lets Gson run them,
     * so keys absent from the JSON leave empty strings, zero counts and empty lists rather than
     * null. An explicit JSON null still overwrites an object field.
     */
    private long id = 0;
    private String createdOn;
    private String updatedOn;
    private String recordStatus;
    private long userId;
    private UserDto user;
    private String content = "";
    private String contentLight = "";

    private String title = "";
    private long viewCount = 0;
    /**
     * likeCount is an int while the other counters are long, and its getter and setter use int
     * too. A JSON value beyond int range therefore makes parsing throw, and getUgcFromString then
     * returns null.
     */
    private int likeCount = 0;
    private long dislikeCount = 0;
    private long commentCount = 0;
    private boolean featured;
    private String wxshareImage;
    /**
     * The getter returns this same list, so a caller that adds or removes images changes this
     * object directly.
     */
    private ArrayList<String> imageArray = new ArrayList<String>();
    private  String timelineContent = "";
    /**
     * tags has no accessors here. Gson still reads and writes it by reflection, holding elements
     * as generic JSON values: maps, lists, strings, Double numbers or booleans.
     */
    ArrayList<Object> tags = new ArrayList<Object>();
    private boolean liked;
    private boolean disliked;
    private boolean favourite;
    private ArrayList<UgcComments> comments = new ArrayList<UgcComments>();
    private String coverImage = "";

    public ArrayList<String> getImageArray() {
        return imageArray;
    }

    public ArrayList<UgcComments> getComments() {
        return comments;
    }

    public long getId() {
        return id;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public long getUserId() {
        return userId;
    }

    public UserDto getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getContentLight() {
        return contentLight;
    }

    public String getTitle() {
        return title;
    }

    public long getViewCount() {
        return viewCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public long getDislikeCount() {
        return dislikeCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public boolean getFeatured() {
        return featured;
    }

    public String getTimelineContent() {
        return timelineContent;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public boolean getLiked() {
        return liked;
    }

    public boolean getDisliked() {
        return disliked;
    }

    public boolean getFavourite() {
        return favourite;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUser(UserDto user) {
        this.user = user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentLight(String contentLight) {
        this.contentLight = contentLight;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setDislikeCount(long dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setTimelineContent(String timelineContent) {
        this.timelineContent = timelineContent;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setDisliked(boolean disliked) {
        this.disliked = disliked;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public String getWxshareImage() {
        return wxshareImage;
    }

    public void setWxshareImage(String wxshareImage) {
        this.wxshareImage = wxshareImage;
    }

    /**
     * One comment as the comments screen shows it. liked is the viewer's own state, which the
     * screen flips locally together with likeCount when the like control is tapped.
     */
    public static class UgcComments implements Serializable {
        private long id;
        private String createdOn;
        private String updatedOn;
        private long ugcId;
        private long userId;
        private String comment;
        private long likeCount;
        /**
         * user has no setter and package-private access, so outside this package it is only filled
         * by Gson's reflection and read through getUser.
         */
        UserDto user;
        private boolean liked;
        public long getId() {
            return id;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public String getUpdatedOn() {
            return updatedOn;
        }

        public long getUgcId() {
            return ugcId;
        }

        public long getUserId() {
            return userId;
        }

        public String getComment() {
            return comment;
        }

        public long getLikeCount() {
            return likeCount;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setCreatedOn(String createdOn) {
            this.createdOn = createdOn;
        }

        public void setUpdatedOn(String updatedOn) {
            this.updatedOn = updatedOn;
        }

        public void setUgcId(long ugcId) {
            this.ugcId = ugcId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public UserDto getUser() {
            return user;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setLikeCount(long likeCount) {
            this.likeCount = likeCount;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }
    }

    /**
     * Returns null for null input, which is Gson's own behaviour. It also returns null when
     * parsing throws, after printing the stack trace, so every caller has to null-check the
     * result. A new Gson per call keeps the method free of shared state.
     */
    public static UgcDetailDto getUgcFromString(String json) {
        UgcDetailDto ugc = null;
        try {
            Gson gson = new Gson();

            ugc = gson.fromJson(json, UgcDetailDto.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ugc;

    }

    /**
     * Serializes every non-transient field, including nested comments and user. Gson leaves out
     * null fields by default, so an unset createdOn, for example, is missing from the output. The
     * result is null only if serialization throws.
     */
    public String toJson() {
        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return json;
    }

}
