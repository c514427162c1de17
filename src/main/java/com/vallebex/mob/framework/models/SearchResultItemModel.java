package com.vallebex.mob.framework.models;

import java.util.HashMap;

/**
 * UI state of one result row around its doc map. The row starts collapsed with its "more"
 * control visible.
 */
public class SearchResultItemModel {

    private HashMap<String, String> map;
    private boolean isExpanded = false;
    private int position;
    private boolean moreVisible = true;

    public SearchResultItemModel(HashMap<String, String> map) {
        this.map = map;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isMoreVisible() {
        return moreVisible;
    }

    public void setMoreVisible(boolean moreVisible) {
        this.moreVisible = moreVisible;
    }
}
