package com.vallebex.mob.framework.models.email;

/**
 * One email address row with its delete mark, which starts false.
 */
public class EmailModel {

    private String email;
    private boolean isDelete = false;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }
}
