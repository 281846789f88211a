/*
 * Value object for a modulus and exponent pair plus a bit length, compared field by field.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;

final class ModulusExponentKey implements KeyAgreementSpec {

    private final BigInteger exponent;
    private final BigInteger modulus;
    private final int bitLength;

    public ModulusExponentKey(BigInteger modulus, BigInteger exponent, int length) {
        this.exponent = exponent;
        this.modulus = modulus;
        this.bitLength = length;
    }

    public final BigInteger getModulus() {
        return modulus;
    }

    public final BigInteger getExponent() {
        return exponent;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ModulusExponentKey)) {
            return false;
        }

        ModulusExponentKey other = (ModulusExponentKey) obj;
        // bitLength has no getter but still counts for equality, so keys with equal numbers and
        // different lengths differ. hashCode mixes the same three fields.
        return other.modulus.equals(modulus) && other.exponent.equals(exponent) && other.bitLength == bitLength;
    }

    @Override
    public final int hashCode() {
        return (modulus.hashCode() ^ exponent.hashCode()) + bitLength;
    }
}
