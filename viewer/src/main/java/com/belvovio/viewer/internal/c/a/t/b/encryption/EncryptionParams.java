/*
 * Plain holder of the encryption settings that StandardEncryption reads: owner and user password
 * strings, permission bits and a mode number.
 */
package com.belvovio.viewer.internal.c.a.t.b.encryption;

public class EncryptionParams {

    private String ownerKey;
    private String userKey;
    private int permissions;
    /**
     * StandardEncryption accepts only 0, for 40 bits, and 1, for 128 bits.
     */
    private int mode;

    public String getOwnerKey() {
        return this.ownerKey;
    }

    public String getUserKey() {
        return this.userKey;
    }

    public int getPermissions() {
        return this.permissions;
    }

    public int getMode() {
        return this.mode;
    }
}
