/*
 * Mutable description of a symmetric cipher, holding an algorithm OID, a key size and an IV; the
 * IV starts as an empty array rather than null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.c.a.i.internal.cryptography.CompositeMode;

public final class SymmetricAlgorithmInfo {
    private int keySize;
    private CompositeMode algorithm;
    private byte[] iv;

    public SymmetricAlgorithmInfo() {
        // Default is the DES-EDE3-CBC OID labelled 3des; the key size stays 0 unless the
        // two-argument constructor or the setter sets it.
        this.algorithm = new CompositeMode("1.2.840.113549.3.7", "3des");
        this.iv = new byte[0];
    }

    public SymmetricAlgorithmInfo(CompositeMode algorithmOID) {
        this.algorithm = algorithmOID;
        this.iv = new byte[0];

    }

    public SymmetricAlgorithmInfo(CompositeMode algorithmOID, int keySize) {
        this.algorithm = algorithmOID;
        this.keySize = keySize;
        this.iv = new byte[0];
    }

    public int getKeySize() {
        return this.keySize;
    }

    public void setKeySize(int value) {
        this.keySize = value;
    }

    public CompositeMode getAlgorithm() {
        return this.algorithm;
    }

    public void setAlgorithm(CompositeMode value) {
        this.algorithm = value;
    }

    /**
     * Returns the stored array without copying it.
     */
    public byte[] getIv() {
        return this.iv;
    }

    public void setIv(byte[] value) {
        this.iv = value;
    }
}
