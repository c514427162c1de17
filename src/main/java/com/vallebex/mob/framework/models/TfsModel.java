package com.vallebex.mob.framework.models;

import java.util.List;

/**
 * One tools-for-scientists category, built by hand from the TFS reply: its image file names with
 * their data file, and its links.
 */
public class TfsModel {

    private String catName;
    private String type;
    private String datafile;
    private List<String> name;
    private List<Urls> urlses;

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDatafile() {
        return datafile;
    }

    public void setDatafile(String datafile) {
        this.datafile = datafile;
    }

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    public List<Urls> getUrlses() {
        return urlses;
    }

    public void setUrlses(List<Urls> urlses) {
        this.urlses = urlses;
    }

    /**
     * One link: its URL and its display value ("na" when the reply has none).
     */
    public static class Urls {

        private String url;
        private String value;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
