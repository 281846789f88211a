package com.belvovio.viewer.internal.visio;

/**
 * Stores PDF encryption information.
 */
public class PdfEncryptionInfo2 {
    
    /**
     * Nothing in this class assigns these fields, so a new instance reports 0 for the ints and
     * null for both passwords.
     */
    private int permissions;
    private int encryptionAlgorithm;
    private String userPassword;
    private String ownerPassword;

    /**
     * Gets PDF document user password.
     */
    public String getUserPassword() {
        return userPassword;
    }

    /**
     * Gets PDF document owner password.
     */
    public String getOwnerPassword() {
        return ownerPassword;
    }

    /**
     * Gets the permissions granted for the PDF document.
     */
    public int getPermissions() {
        return permissions;
    }

    /**
     * Gets the encryption algorithm.
     */
    public int getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }
}
