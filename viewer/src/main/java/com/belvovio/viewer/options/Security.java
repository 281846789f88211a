package com.belvovio.viewer.options;

/**
 * The protection of PDF output: passwords and permissions.
 */
public class Security {
    private String documentOpenPassword;
    private String permissionsPassword;
    private int permissions = Permissions.ALLOW_ALL;

    /**
     * Creates the options with their defaults.
     */
    public Security() {
    }

    /**
     * Gets the password that opens the document; null or empty sets none.
     */
    public String getDocumentOpenPassword() {
        return this.documentOpenPassword;
    }

    /**
     * Sets the password that opens the document; null or empty sets none.
     */
    public void setDocumentOpenPassword(String documentOpenPassword) {
        this.documentOpenPassword = documentOpenPassword;
    }

    /**
     * Gets the password that lifts the restricted permissions.
     */
    public String getPermissionsPassword() {
        return this.permissionsPassword;
    }

    /**
     * Sets the password that lifts the restricted permissions.
     */
    public void setPermissionsPassword(String permissionsPassword) {
        this.permissionsPassword = permissionsPassword;
    }

    /**
     * Gets the restricted permissions, a combination of {@link Permissions} flags.
     */
    public int getPermissions() {
        return this.permissions;
    }

    /**
     * Sets the restricted permissions, a combination of {@link Permissions} flags.
     */
    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }
}
