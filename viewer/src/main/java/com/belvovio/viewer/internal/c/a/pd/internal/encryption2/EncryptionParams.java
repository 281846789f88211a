/*
 * Mutable holder for the owner and user passwords, permission flags and encryption mode, which
 * StandardSecurityHandler reads in its constructor. Setter calls made after that do not change a
 * handler that already exists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption2;

public class EncryptionParams {
    /**
     * StandardSecurityHandler accepts only 0 (40-bit, revision 2) and 1 (128-bit, revision 3), and
     * throws on any other value.
     */
    private int encryptionMode;
    private int permissions;
    /**
     * Both passwords may be null or empty: the handler treats a missing owner password as empty
     * and uses the document id in place of a missing user password.
     */
    private String ownerKey;
    private String userKey;

    public EncryptionParams(String ownerPassword, String userPassword, int permissions, int encryptionMode) {
        this.ownerKey = ownerPassword;
        this.userKey = userPassword;
        this.permissions = permissions;
        this.encryptionMode = encryptionMode;
    }

    public String getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(String ownerKey) {
        this.ownerKey = ownerKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public int getEncryptionMode() {
        return encryptionMode;
    }

    public void setEncryptionMode(int encryptionMode) {
        this.encryptionMode = encryptionMode;
    }
}
