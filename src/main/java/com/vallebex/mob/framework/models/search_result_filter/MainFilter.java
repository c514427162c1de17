/*
 * Pairs a header filter name with a selection flag that starts false. The setter for the flag is
 * named setIsSelected, while the getter is isSelected.
 */
package com.vallebex.mob.framework.models.search_result_filter;

public class MainFilter {
    private String mainFilter;
    private boolean isSelected = false;

    public String getMainFilter() {
        return mainFilter;
    }

    public void setMainFilter(String mainFilter) {
        this.mainFilter = mainFilter;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
