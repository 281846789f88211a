/*
 * Holds a fixed eight-byte signature; getSignature returns the shared array itself.
 */
package com.belvovio.viewer.internal.vendor.drawing.ps.internal.png;

public final class PngSignature {

    private static final byte[] signature = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};

    public static byte[] getSignature() {
        return signature;
    }

    private PngSignature() {
    }
}
