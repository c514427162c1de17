package com.vallebex.mob.framework.models.monographData;

/**
 * One monograph entry of the SPL list. Filled by Gson, so the field names follow the JSON keys.
 */
@SuppressWarnings("unused")
public class MonographData {

    private String title;
    private String setid;
    private String spl_version;
    private String published_date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSetid() {
        return setid;
    }

    public void setSetid(String setid) {
        this.setid = setid;
    }

    public String getSpl_version() {
        return spl_version;
    }

    public void setSpl_version(String spl_version) {
        this.spl_version = spl_version;
    }

    public String getPublished_date() {
        return published_date;
    }

    public void setPublished_date(String published_date) {
        this.published_date = published_date;
    }
}
