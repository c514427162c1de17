/*
 * Plain holder of one video hit: four String fields, each with a getter and setter that store and
 * return the value unchanged, with no checks.
 */
package com.vallebex.mob.framework.models;

/**
 * One YouTube search hit: the video id, its title, description and default thumbnail URL.
 */
public class VideoItem {

    /**
     * Stays null until setId is called; no field has a default value.
     */
    private String id;
    private String title;
    private String description;
    private String thumbnailURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }
}
