package com.vallebex.mob.framework.models.auto_complete_list_model;

import java.util.List;

/**
 * Solr grouping result, filled by Gson. The field name is the group field's key in the reply.
 */
public class Grouped {

    private Value value;

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    /**
     * The matches of one group field and its groups.
     */
    public static class Value {

        private int matches;
        private List<Group> groups;

        public int getMatches() {
            return matches;
        }

        public void setMatches(int matches) {
            this.matches = matches;
        }

        public List<Group> getGroups() {
            return groups;
        }

        public void setGroups(List<Group> groups) {
            this.groups = groups;
        }
    }
}
