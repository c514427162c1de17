package com.vallebex.mob.framework.models.search_result_model;

import com.vallebex.mob.framework.models.search_result_filter.SearchResultFilter;

import java.util.HashMap;
import java.util.List;

/**
 * One page of search results: column headers, field metadata, the response with its docs, and
 * the filter data. Gson fills the plain parts; the docs, the page count and the filter model are
 * filled by hand afterwards and are transient, so a doc value that is not a string cannot break
 * the Gson pass.
 */
public class SearchResultModel {

    private String success;
    private List<String> header;
    private MetaData metaData;
    private Response response;
    private transient SearchResultFilter searchResultFilterModel;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<String> getHeader() {
        return header;
    }

    public void setHeader(List<String> header) {
        this.header = header;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public SearchResultFilter getSearchResultFilterModel() {
        return searchResultFilterModel;
    }

    public void setSearchResultFilterModel(SearchResultFilter searchResultFilterModel) {
        this.searchResultFilterModel = searchResultFilterModel;
    }

    /**
     * The doc fields in column order, the fields hidden until a row is expanded, and the fields
     * the table may sort by.
     */
    public static class MetaData {

        private List<String> fields;
        private List<String> defaultHiddenFields;
        private List<String> sortList;

        public List<String> getFields() {
            return fields;
        }

        public void setFields(List<String> fields) {
            this.fields = fields;
        }

        public List<String> getDefaultHiddenFields() {
            return defaultHiddenFields;
        }

        public void setDefaultHiddenFields(List<String> defaultHiddenFields) {
            this.defaultHiddenFields = defaultHiddenFields;
        }

        public List<String> getSortList() {
            return sortList;
        }

        public void setSortList(List<String> sortList) {
            this.sortList = sortList;
        }
    }

    /**
     * The total hit count, the number of 100-row pages, and the docs of this page, each a map of
     * field to value.
     */
    public static class Response {

        private String numFound;
        private transient int pageCount;
        private transient List<HashMap<String, String>> docs;

        public String getNumFound() {
            return numFound;
        }

        public void setNumFound(String numFound) {
            this.numFound = numFound;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public List<HashMap<String, String>> getDocs() {
            return docs;
        }

        public void setDocs(List<HashMap<String, String>> docs) {
            this.docs = docs;
        }
    }
}
