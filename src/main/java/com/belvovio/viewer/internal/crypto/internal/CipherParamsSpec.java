/*
 * Parameter spec holding an encoded algorithm identifier and an IV; the constructor and both
 * getters go through ByteUtils.cloneArray.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.spec.AlgorithmParameterSpec;

public class CipherParamsSpec implements AlgorithmParameterSpec {
    private final byte[] algorithmId;
    private final byte[] iv;

    public CipherParamsSpec(SignatureValue algorithmId, byte[] iv) {
        // The identifier is encoded once here and kept only as bytes.
        this.algorithmId = EncodingUtil.toEncodedBytes(algorithmId);
        this.iv = ByteUtils.cloneArray(iv);
    }

    public final byte[] getAlgorithmId() {
        return ByteUtils.cloneArray(this.algorithmId);
    }

    public final byte[] getIv() {
        return ByteUtils.cloneArray(this.iv);
    }
}
