/*
 * Derives dklen key bytes from a password and salt by PBKDF2 with HMAC-SHA1, using the configured
 * security provider when one is set. Each output block comes from computeBlock and the blocks are
 * concatenated. Example: with the 20-byte SHA-1 MAC and dklen 32, two blocks give 40 bytes,
 * truncated to 32.
 */
package com.belvovio.viewer.internal.shapes;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.belvovio.viewer.internal.cells.engine.shapes.security.crypto.SecurityProvider;

class Pbkdf2HmacSha1 {
    public static byte[] deriveKey(byte[] passwordBytes, byte[] saltBytes, int iterations, int dklen)
            throws NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException {
        SecretKeySpec signingKey = new SecretKeySpec(passwordBytes, "HmacSHA1");
        Mac mac;
        if (SecurityProvider.provider == null) {
            mac = Mac.getInstance("HmacSHA1");
        } else {
            mac = Mac.getInstance("HmacSHA1", SecurityProvider.provider);
        }

        mac.init(signingKey);

        int hLen = mac.getMacLength();
        int l = ceilDiv(dklen, hLen);
        // r is the byte count used from the last block; for dklen 0, l is 0 and r equals hLen, so
        // the empty array t is returned.
        int r = dklen - (l - 1) * hLen;
        byte[] t = new byte[l * hLen];
        int offset = 0;

        for (int i = 1; i <= l; i++) {
            computeBlock(t, offset, mac, saltBytes, iterations, i);
            offset += hLen;
        }

        if (r < hLen) {
            byte[] newDk = new byte[dklen];
            System.arraycopy(t, 0, newDk, 0, dklen);
            return newDk;
        }

        return t;
    }

    public static int ceilDiv(int numerator, int denominator) {
        // Adds one when a remainder is left; meant for positive values, e.g. 32 and 20 give 1 + 1
        // = 2.
        return (numerator / denominator)
                + ((numerator % denominator) > 0 ? 1
                        : 0);
    }

    private static void computeBlock(byte[] dest, int destPos, Mac mac,
            byte[] seedBytes, int i,
            int blockIndex) {
        int hLen = mac.getMacLength();

        byte[] ui = new byte[hLen];
        byte[] uj = new byte[seedBytes.length + 4];
        System.arraycopy(seedBytes, 0, uj, 0, seedBytes.length);

        // Block index.
        writeBigEndianInt(uj, seedBytes.length, blockIndex);
        // The first pass MACs the salt followed by the block index, and each later pass MACs the
        // previous output; every output is XORed into ui. With zero iterations the block stays all
        // zero.
        for (int j = 0; j < i; j++) {
            uj = mac.doFinal(uj);
            xorInto(ui, uj);
        }
        System.arraycopy(ui, 0, dest, destPos, hLen);
    }

    private static void xorInto(byte[] a, byte[] b) {
        for (int i = 0; i < a.length; i++) {
            a[i] ^= b[i];
        }
    }

    // Writes the value as four bytes, most significant byte first
    private static void writeBigEndianInt(byte[] data, int pos, int value) {
        // Each byte keeps the low 8 bits of its quotient, e.g. 258 gives 0, 0, 1, 2.
        data[pos + 0] = (byte) (value / 0x1000000);
        data[pos + 1] = (byte) (value / 0x10000);
        data[pos + 2] = (byte) (value / 0x100);
        data[pos + 3] = (byte) (value);
    }
}
