/*
 * Holds the facet data that JsonParser builds from a search response. facetFieldsMap holds one
 * name-to-count map per facet field. keys and values are parallel lists of SubFilter per field,
 * where index i in each refers to the same field and position j pairs a name with its count.
 * queryInCatModel carries the category counts and is only filled by the search-result path.
 */
package com.vallebex.mob.framework.models.search_result_filter;

import com.vallebex.mob.framework.models.query_in_cat.QueryInCatModel;

import java.util.HashMap;
import java.util.List;

public class FacetFields {

    private List<HashMap<String, String>> facetFieldsMap;
    private List<List<SubFilter>> keys;
    private List<List<SubFilter>> values;
    private QueryInCatModel queryInCatModel;

    public QueryInCatModel getQueryInCatModel() {
        return queryInCatModel;
    }

    public void setQueryInCatModel(QueryInCatModel queryInCatModel) {
        this.queryInCatModel = queryInCatModel;
    }

    public List<List<SubFilter>> getValues() {
        return values;
    }

    public void setValues(List<List<SubFilter>> values) {
        this.values = values;
    }

    public List<List<SubFilter>> getKeys() {
        return keys;
    }

    public void setKeys(List<List<SubFilter>> keys) {
        this.keys = keys;
    }

    public List<HashMap<String, String>> getFacetFieldsMap() {
        return facetFieldsMap;
    }

    public void setFacetFieldsMap(List<HashMap<String, String>> facetFieldsMap) {
        this.facetFieldsMap = facetFieldsMap;
    }

}
