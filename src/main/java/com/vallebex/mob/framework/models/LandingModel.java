package com.vallebex.mob.framework.models;

/**
 * One landing tile: the string resource of the category name and the drawable resource of its
 * image.
 */
public class LandingModel {

    private int catName;
    private int catImage;

    public LandingModel(int catName, int catImage) {
        this.catName = catName;
        this.catImage = catImage;
    }

    public int getCatName() {
        return catName;
    }

    public int getCatImage() {
        return catImage;
    }
}
