package com.vallebex.mob.framework.models.database_models;

/**
 * One row of the recent search table. time holds the search time in milliseconds as a String.
 */
public class RecentSearchModel {

    private String id;
    private String name;
    private String category;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
