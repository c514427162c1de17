/*
 * Gson fills the fields by their names, so each field must keep the name of its reply key.
 */
package com.vallebex.mob.framework.models;

import java.util.Map;

/**
 * Solr response header. Filled by Gson.
 */
@SuppressWarnings("unused")
public class ResponseHeader {

    private int status;
    /**
     * The capital Q matters, because renaming the field to qTime would leave the value at 0.
     */
    private int QTime;
    private Map<String, Object> params;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQTime() {
        return QTime;
    }

    public void setQTime(int QTime) {
        this.QTime = QTime;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
