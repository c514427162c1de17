package com.vallebex.mob.framework.models.search_result_filter;

import java.util.List;

/**
 * The filter fields, in the same order as the header entries.
 */
public class MetaData {

    private List<String> fields;

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }
}
