/*
 * Wraps the parsed facet data for a search filter; JsonParser sets only facet_fields, and
 * facet_queries stays null unless another caller sets it.
 */
package com.vallebex.mob.framework.models.search_result_filter;

public class FacetCount {

    private FacetFields facet_fields;
    private FacetQueries facet_queries;

    public FacetQueries getFacet_queries() {
        return facet_queries;
    }

    public void setFacet_queries(FacetQueries facet_queries) {
        this.facet_queries = facet_queries;
    }

    public FacetFields getFacet_fields() {
        return facet_fields;
    }

    public void setFacet_fields(FacetFields facet_fields) {
        this.facet_fields = facet_fields;
    }

}
