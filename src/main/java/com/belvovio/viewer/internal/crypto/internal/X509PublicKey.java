/*
 * Exposes a KeyInfo as a Java PublicKey. The algorithm name, encoding and raw key bytes all come
 * from the wrapped KeyInfo, and the format is reported as X.509.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.PublicKey;

final class X509PublicKey implements EncodedKey, PublicKey {

    private transient KeyInfo keyInfo;

    X509PublicKey(KeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    X509PublicKey(byte[] encoded) {
        keyInfo = new KeyInfo(encoded);
    }

    @Override
    public final String getAlgorithm() {
        return keyInfo.getAlgorithmId().getName();
    }

    @Override
    public final String getFormat() {
        return "X.509";
    }

    @Override
    public final byte[] getKeyBytes() {
        return keyInfo.getKeyBytes();
    }

    @Override
    public final byte[] getEncoded() {
        return keyInfo.getEncoded();
    }

    public final KeyInfo getKeyInfo() {
        return keyInfo;
    }

    @Override
    public final String toString() {
        // Labels the output Public Key and passes the algorithm name and KeyInfo to KeyFormatter.
        return KeyFormatter.format("Public Key", getAlgorithm(), keyInfo);
    }

    @Override
    public final boolean equals(Object other) {
        // Equality is decided by the encoded bytes of both keys, so two wrappers around separately
        // built KeyInfo objects with the same encoding are equal.
        if (other == this) {
            return true;
        } else if (!(other instanceof X509PublicKey)) {
            return false;
        } else {
            X509PublicKey otherKey = (X509PublicKey) other;
            return ByteUtils.areEqual(otherKey.getEncoded(), this.getEncoded());
        }
    }

    @Override
    public final int hashCode() {
        return keyInfo.hashCode();
    }
}
