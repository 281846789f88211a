/*
 * Mutable holder for the cipher, hash, key derivation settings and key size that EncryptionSession
 * reads and writes; setters store the objects as given.
 */
package com.belvovio.viewer.internal.records2;

public class EncryptionInfo {
    public SymmetricEncryptionParams getCipher() {
        return cipher;
    }

    public void setCipher(SymmetricEncryptionParams value) {
        cipher = value;
    }

    private SymmetricEncryptionParams cipher;

    public HashSettings getHash() {
        return hash;
    }

    public void setHash(HashSettings value) {
        hash = value;
    }

    private HashSettings hash;

    public EncryptionParams getKeyDerivation() {
        return keyDerivation;
    }

    public void setKeyDerivation(EncryptionParams value) {
        keyDerivation = value;
    }

    private EncryptionParams keyDerivation;

    public int getKeySize() {
        return keySize;
    }

    public void setKeySize(int value) {
        keySize = value;
    }

    /**
     * EncryptionSession sets this to the salt length, which is 16 bytes for createWithPassword.
     */
    private int keySize;
}
