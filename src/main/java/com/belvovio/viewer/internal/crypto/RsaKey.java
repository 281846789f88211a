/*
 * Holds a public key as a modulus and an exponent, each built from bytes with leading zero bytes
 * dropped, and applies raw modular exponentiation to data.
 */
package com.belvovio.viewer.internal.crypto;

import com.belvovio.viewer.internal.common.platform.ms.core.System.Security.Cryptography.BigIntegerUtil;
import com.belvovio.viewer.utils.io.StreamUtils;

import java.math.BigInteger;

public class RsaKey {

    public RsaKey(byte[] inModulus, byte[] inExponent) {
        modulus = BigIntegerUtil.create(stripLeadingZeroBytes(inModulus));
        exponent = BigIntegerUtil.create(stripLeadingZeroBytes(inExponent));
    }


    /**
     * [0,0,7] becomes [7], an all-zero array becomes empty, and an empty array is returned
     * unchanged.
     */
    private static byte[] stripLeadingZeroBytes(byte[] source) {
        int i = -1;
        while (++i < source.length && source[i] == 0) ;
        i--;
        if (++i > 0) {
            byte[] dest = new byte[source.length - i];

            System.arraycopy(source, i, dest, 0, dest.length);
            return dest;
        }

        return source;
    }

    public BigInteger modulus;


    public BigInteger exponent;

    // Raises the data to the exponent modulo the modulus
    public final byte[] encrypt(int[] source) {
        // BigInteger.toByteArray gives the shortest two's-complement form, so the cipher can carry
        // an extra leading zero sign byte or be shorter than the modulus.
        BigInteger dataToEncrypt = BigIntegerUtil.create(StreamUtils.toByteArray(source));
        BigInteger cipher = dataToEncrypt.modPow(exponent, modulus);
        return cipher.toByteArray();
    }

    public final BigInteger getModulus() {
        return modulus;
    }

}
