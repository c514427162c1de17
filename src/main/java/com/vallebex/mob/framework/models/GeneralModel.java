package com.vallebex.mob.framework.models;

/**
 * Plain status reply, e.g. {"status":"success"}. Filled by Gson.
 */
public class GeneralModel {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
