package com.vallebex.mob.framework.models.search_result_filter;

import java.util.List;

/**
 * Filter data of a result: the filter fields, their headers and their facet counts. header and
 * facetCount are filled by hand and are transient, because the reply's "header" is a string array
 * that Gson cannot read as MainFilter objects.
 */
public class SearchResultFilter {

    private MetaData metaData;
    private transient List<MainFilter> header;
    private transient FacetCount facetCount;

    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public List<MainFilter> getHeader() {
        return header;
    }

    public void setHeader(List<MainFilter> header) {
        this.header = header;
    }

    public FacetCount getFacetCount() {
        return facetCount;
    }

    public void setFacetCount(FacetCount facetCount) {
        this.facetCount = facetCount;
    }
}
