/*
 * Holds the passwords, permission flags and encryption mode that StandardSecurityHandler reads
 * when it derives its keys.
 */
package com.belvovio.viewer.internal.vendor.rendering.engine.core.pdfencryption;

public class EncryptionSettings {
    private int revision;
    private int permissionFlags;
    private String ownerData;
    private String userData;

    /**
     * encryptionMethod is kept as the revision value; StandardSecurityHandler maps 0 to 40-bit
     * revision 2 and 1 to 128-bit revision 3, and rejects any other value.
     */
    public EncryptionSettings(String ownerData, String userData, int permissions, int encryptionMethod) {
        this.ownerData = ownerData;
        this.userData = userData;
        this.permissionFlags = permissions;
        this.revision = encryptionMethod;
    }

    public final String getOwnerData() {
        return this.ownerData;
    }

    public final String getUserData() {
        return this.userData;
    }

    public final int getPermissions() {
        return this.permissionFlags;
    }

    public final int getRevision() {
        return this.revision;
    }
}
