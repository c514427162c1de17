package com.vallebex.mob.common.utils.errorHandlingUtils;

/**
 * Process-wide holder of the last request's URL and keys, logged with errors. Both may be null.
 */
public class ErrorReport {

    private static ErrorReport instance;

    private String url;
    private String keys;

    private ErrorReport() {
    }

    public static synchronized ErrorReport getInstance() {
        if (instance == null) {
            instance = new ErrorReport();
        }
        return instance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }
}
