package com.vallebex.mob.framework.models.query_in_cat;

import java.util.HashMap;
import java.util.List;

/**
 * Categories holding results for a query, built by hand. cats and count run in parallel: index i
 * of count is the result count of cats' index i. catAndCountMap pairs them as sent.
 */
public class QueryInCatModel {

    private List<String> cats;
    private List<String> count;
    private HashMap<String, String> catAndCountMap;

    public List<String> getCats() {
        return cats;
    }

    public void setCats(List<String> cats) {
        this.cats = cats;
    }

    public List<String> getCount() {
        return count;
    }

    public void setCount(List<String> count) {
        this.count = count;
    }

    public HashMap<String, String> getCatAndCountMap() {
        return catAndCountMap;
    }

    public void setCatAndCountMap(HashMap<String, String> catAndCountMap) {
        this.catAndCountMap = catAndCountMap;
    }
}
