package com.vallebex.mob.framework.models;

import java.util.List;

/**
 * Sign-up and login reply. Filled by Gson; only the granted authorities are kept. Their elements
 * are left untyped because the server may send strings or objects.
 */
public class SignUpModel {

    private List<Object> authorities;

    public List<Object> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<Object> authorities) {
        this.authorities = authorities;
    }
}
