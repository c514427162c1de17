/*
 * One autocomplete group: the value the entries are grouped by, plus the document list behind it.
 */
package com.vallebex.mob.framework.models.auto_complete_list_model;

public class Group {

    private String groupValue;
    /**
     * The field is spelled doclist, while its accessors use DocList.
     */
    private DocList doclist;

    public DocList getDocList() {
        return doclist;
    }

    public void setDocList(DocList docList) {
        this.doclist = docList;
    }

    public String getGroupValue() {
        return groupValue;
    }

    public void setGroupValue(String groupValue) {
        this.groupValue = groupValue;
    }
}
