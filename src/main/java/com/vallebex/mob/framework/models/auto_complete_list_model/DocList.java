/*
 * Holds one group's page of Solr documents as the reply gives them, keeping numFound and start as
 * plain ints with no checks.
 */
package com.vallebex.mob.framework.models.auto_complete_list_model;

import java.util.List;
import java.util.Map;

/**
 * Solr document list of one group, filled by Gson.
 */
@SuppressWarnings("unused")
public class DocList {

    /**
     * In Solr, the total number of documents that match, which can exceed the size of docs.
     */
    private int numFound;
    private int start;
    /**
     * Each doc maps a field name to its raw value, so any JSON type fits.
     */
    private List<Map<String, Object>> docs;

    public int getNumFound() {
        return numFound;
    }

    public void setNumFound(int numFound) {
        this.numFound = numFound;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public List<Map<String, Object>> getDocs() {
        return docs;
    }

    public void setDocs(List<Map<String, Object>> docs) {
        this.docs = docs;
    }
}
