/*
 * Carries the settings that StandardEncryption reads: the owner and user passwords, the permission
 * bits and a key-length mode. It has plain getters and setters with no validation.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

public class EncryptionParameters {

    private int keyLength;
    private int permissions;
    private String ownerPassword;
    private String userPassword;

    /**
     * keyLength is a mode, not a bit count. StandardEncryption accepts 0 for 40-bit and 1 for
     * 128-bit keys and throws for any other value.
     */
    public EncryptionParameters(String ownerPassword, String userPassword, int permissions, int keyLength) {
        this.ownerPassword = ownerPassword;
        this.userPassword = userPassword;
        this.permissions = permissions;
        this.keyLength = keyLength;
    }

    /**
     * Gets the owner password.
     */
    public String getOwnerPassword() {
        return ownerPassword;
    }

    public void setOwnerPassword(String value) {
        ownerPassword = value;
    }

    /**
     * Gets the user password.
     */
    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String value) {
        userPassword = value;
    }

    /**
     * Gets a combination of permission bit flags.
     */
    public int getPermissions() {
        return permissions;
    }

    /**
     * When encryption is built, fixed high bits are ORed into this value and its two lowest bits
     * are cleared, so the stored value is not written as given.
     */
    public void setPermissions(int value) {
        permissions = value;
    }

    /**
     * Gets an integer which indicates the encryption key length.
     */
    public int getKeyLength() {
        return keyLength;
    }

    public void setKeyLength(int value) {
        keyLength = value;
    }
}
