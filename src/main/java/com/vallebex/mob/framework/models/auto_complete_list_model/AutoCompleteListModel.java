/*
 * Holds an autocomplete response as a grouped result set together with its response header,
 * exposed through plain getters and setters.
 */
package com.vallebex.mob.framework.models.auto_complete_list_model;

import com.vallebex.mob.framework.models.ResponseHeader;

public class AutoCompleteListModel {

    private Grouped grouped;
    private ResponseHeader responseHeader;

    public Grouped getGrouped() {
        return grouped;
    }

    public void setGrouped(Grouped grouped) {
        this.grouped = grouped;
    }

    public ResponseHeader getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(ResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }
}
