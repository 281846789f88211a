/*
 * Immutable holder for one key-transport recipient as decode reads it: the wrapped content key,
 * the key-encryption algorithm with its encoded parameters in the IV slot, the recipient
 * identifier and the version.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

public final class KeyTransRecipientInfo2 extends RecipientInfo2 {
    private byte[] encryptedKey;
    private SymmetricAlgorithmInfo keyAlgorithm;
    private SubjectIdentifier recipientId;
    private int version;

    public KeyTransRecipientInfo2(byte[] encryptedKey, SymmetricAlgorithmInfo keyAlgorithm, SubjectIdentifier recipientId, int version) {
        // Passes the fixed value 1 to the base constructor; the array and objects are kept as
        // given, not copied.
        super(1);
        this.encryptedKey = encryptedKey;
        this.keyAlgorithm = keyAlgorithm;
        this.recipientId = recipientId;
        this.version = version;
    }

    @Override
    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    @Override
    public SymmetricAlgorithmInfo getAlgorithm() {
        return keyAlgorithm;
    }

    @Override
    public SubjectIdentifier getRecipientId() {
        return recipientId;
    }

    @Override
    public int getVersion() {
        return version;
    }
}
