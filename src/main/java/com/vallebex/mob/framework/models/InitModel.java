package com.vallebex.mob.framework.models;

/**
 * Holds init settings: a message, whether to show registration, whether a version update is
 * forced, the latest version and a URL. Both flags stay false until set. latest_version is a plain
 * String, so any version comparison is up to the caller.
 */
@SuppressWarnings("unused")
public class InitModel {

    private String message;
    private boolean show_register;
    private boolean force_version_update;
    private String latest_version;
    private String URL;

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return The show_register
     */
    public boolean getShow_register() {
        return show_register;
    }

    /**
     * @param show_register The show_register
     */
    public void setShow_register(boolean show_register) {
        this.show_register = show_register;
    }

    /**
     * @return The force_version_update
     */
    public boolean getForce_version_update() {
        return force_version_update;
    }

    /**
     * @param force_version_update The force_version_update
     */
    public void setForce_version_update(boolean force_version_update) {
        this.force_version_update = force_version_update;
    }

    /**
     * @return The latest_version
     */
    public String getLatest_version() {
        return latest_version;
    }

    /**
     * @param latest_version The latest_version
     */
    public void setLatest_version(String latest_version) {
        this.latest_version = latest_version;
    }

    /**
     * @return The URL
     */
    public String getURL() {
        return URL;
    }

    /**
     * @param URL The URL
     */
    public void setURL(String URL) {
        this.URL = URL;
    }
}
