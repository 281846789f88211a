/*
 * Lists four encryption algorithms, each tied to an integer code, keeps a cached copy of the
 * constant array, and maps each algorithm to a weaker one.
 */
package com.belvovio.viewer.internal.pdf;

public enum EncryptionAlgorithm {
    RC4x40(0),
    RC4x128(1),
    AESx128(2),
    AESx256(3);
    
    private final int code;
    public static final EncryptionAlgorithm[] VALUES;

    public static EncryptionAlgorithm[] cloneValues() {
        return (EncryptionAlgorithm[]) values().clone();
    }

    static {
        // VALUES is filled once from a clone of values() when the class initializes.
        VALUES = cloneValues();
    }

    EncryptionAlgorithm(int i) {
        this.code = i;
    }

    /**
     * The chain runs AESx256, AESx128, RC4x128, RC4x40. RC4x40 maps to itself, so at most three
     * calls reach it.
     */
    public EncryptionAlgorithm downgrade() {
        switch (this) {
            case AESx256:
                return AESx128;
            case AESx128:
                return RC4x128;
            default:
                return RC4x40;
        }
    }
}
