/*
 * Holds the user and owner passwords, permission flags and algorithm for an encrypted PDF, and
 * turns them into an EncryptionParams with the algorithm reduced to an integer code.
 * PdfSaveOptions.toOptions calls toInternal only when an instance has been set as its encryption.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption2.EncryptionParams;

/**
 * Represents options for PDF encryption.
 */
public class EncryptionOptions {

    private String userPassword;
    private String ownerPassword;
    /**
     * Kept as a raw int and passed to EncryptionParams unchanged; no bits are checked here.
     */
    private int permissions;
    private EncryptionAlgorithm algorithm;

    /**
     * Initializes a new instance of the {@link EncryptionOptions} class.
     *
     * @param userPassword  User password.
     * @param ownerPassword Owner password.
     * @param permissions   Permission flags.
     * @param algorithm     Algorithm.
     */
    public EncryptionOptions(String userPassword, String ownerPassword, int permissions, EncryptionAlgorithm algorithm) {
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.permissions = permissions;
        this.algorithm = algorithm;
    }

    /**
     * User password.
     */
    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * Owner password.
     */
    public String getOwnerPassword() {
        return ownerPassword;
    }

    public void setOwnerPassword(String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    /**
     * Permission flags.
     */
    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    /**
     * Encryption algorithm.
     */
    public EncryptionAlgorithm getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(EncryptionAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Reads the fields at call time, so setter changes made before saving appear in the result.
     */
    EncryptionParams toInternal() {
        return new EncryptionParams(userPassword, ownerPassword, permissions, algorithmCode(algorithm));
    }

    /**
     * RC4_40 maps to 0 and RC4_128 to 1. Any other constant throws IllegalArgumentException, and a
     * null algorithm fails with NullPointerException when the switch evaluates it.
     */
    private static int algorithmCode(EncryptionAlgorithm algorithm) {
        switch (algorithm) {
            case RC4_40:
                return 0;

            case RC4_128:
                return 1;

            default:
                throw new IllegalArgumentException("Invalid value: PdfEncryptionAlgorithm");
        }
    }

}
