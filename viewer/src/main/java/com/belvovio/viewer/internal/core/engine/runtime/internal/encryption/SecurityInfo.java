/*
 * Carries the passwords, permission flags and mode that StandardSecurityHandler reads; it accepts
 * only mode 0 and mode 1.
 */
package com.belvovio.viewer.internal.core.engine.runtime.internal.encryption;

public class SecurityInfo {
    private String userPassword;
    private String ownerPassword;
    private int permissions;
    private int mode;

    public String getUserPassword() {
        return this.userPassword;
    }

    public String getOwnerPassword() {
        return this.ownerPassword;
    }

    public int getPermissions() {
        return this.permissions;
    }

    public int getMode() {
        return this.mode;
    }
}
