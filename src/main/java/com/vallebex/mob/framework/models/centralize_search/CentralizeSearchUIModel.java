package com.vallebex.mob.framework.models.centralize_search;

/**
 * One suggestion row: its text, whether it is a spelling correction and whether it is an
 * alphabet entry. Both flags start false.
 */
public class CentralizeSearchUIModel {

    private String name;
    private boolean isSpell = false;
    private boolean isAlphabet = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSpell() {
        return isSpell;
    }

    public void setIsSpell(boolean isSpell) {
        this.isSpell = isSpell;
    }

    public boolean isAlphabet() {
        return isAlphabet;
    }

    public void setIsAlphabet(boolean isAlphabet) {
        this.isAlphabet = isAlphabet;
    }
}
