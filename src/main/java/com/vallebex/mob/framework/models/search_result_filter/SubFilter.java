/*
 * Pairs one facet name or count string with a selection flag that starts false. JsonParser creates
 * one for each half of a facet pair.
 */
package com.vallebex.mob.framework.models.search_result_filter;

public class SubFilter {

    private String subFilterName;
    private boolean isSelected = false;

    public String getSubFilterName() {
        return subFilterName;
    }

    public void setSubFilterName(String subFilterName) {
        this.subFilterName = subFilterName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
