/*
 * Trims and left-pads int arrays of byte values, and turns RsaKey output into unsigned values from
 * 0 to 255.
 */
package com.belvovio.viewer.internal.crypto;

import com.belvovio.viewer.internal.common.platform.ms.System.Array;

/**
 * Helpers for int arrays holding byte values
 */
public class IntArrays {

    /**
     * [0,0,5] becomes [5]. An all-zero array keeps its last element, so [0,0] becomes [0]. An
     * empty array fails on the first read.
     */
    public static int[] stripLeadingZeros(int[] source) {
        // Count leading zeros
        int i = 0;
        while (source[i++] == 0 && i < source.length) ;
        i--;
        if (i > 0) {
            int[] dest = new int[source.length - i];
            System.arraycopy(source, i, dest, 0, dest.length);
            return dest;
        }

        return source;
    }

    /**
     * Asks Array.copy to place source in the last source.length slots, then masks every slot to
     * its low byte; len must be at least source.length.
     */
    public static int[] padTo(int[] source, int len) {
        int[] dest = new int[len];
        Array.copy(Array.boxing(source), 0, Array.boxing(dest), dest.length - source.length, source.length);
        for (int i = 0; i < dest.length; i++) {
            // Keep only the low byte of each element
            dest[i] &= 0xFF;
        }

        return dest;
    }

    /**
     * Turns the signed bytes from the key into values from 0 to 255, so -1 becomes 255.
     */
    public static int[] encrypt(RsaKey key, int[] data) {
        byte[] encryptedData = key.encrypt(data);
        int[] res = new int[encryptedData.length];
        for (int i = 0; i < encryptedData.length; i++)
            res[i] = encryptedData[i] & 0xFF;
        return res;
    }


}
