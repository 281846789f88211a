/*
 * Hands out a fixed eight-byte signature, and every call returns the same shared array.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.formats;

public class PngSignature {
    private static final byte[] SIGNATURE = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};

    public static byte[] getSignature() {
        return SIGNATURE;
    }
}
