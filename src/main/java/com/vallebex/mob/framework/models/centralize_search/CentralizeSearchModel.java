/*
 * Holds two independent String lists, each set only from its own JSON key.
 */
package com.vallebex.mob.framework.models.centralize_search;

import java.util.List;

/**
 * Search suggestions: auto-complete terms and spelling corrections. Filled by Gson.
 */
public class CentralizeSearchModel {

    /**
     * Stays null when the reply lacks this key, so callers must check before iterating.
     */
    private List<String> autocomplete;
    private List<String> spell;

    public List<String> getAutocomplete() {
        return autocomplete;
    }

    public void setAutocomplete(List<String> autocomplete) {
        this.autocomplete = autocomplete;
    }

    public List<String> getSpell() {
        return spell;
    }

    public void setSpell(List<String> spell) {
        this.spell = spell;
    }
}
