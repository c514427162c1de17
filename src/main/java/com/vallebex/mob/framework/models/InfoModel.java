package com.vallebex.mob.framework.models;

/**
 * One intro page: resource ids of its image, title and sub text. All stay 0 until set.
 */
public class InfoModel {

    private int imageId;
    private int titleId;
    private int subTextId;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getSubTextId() {
        return subTextId;
    }

    public void setSubTextId(int subTextId) {
        this.subTextId = subTextId;
    }
}
