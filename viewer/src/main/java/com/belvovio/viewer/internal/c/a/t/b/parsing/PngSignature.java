/*
 * Returns the same shared eight-byte array on every call, not a copy.
 */
package com.belvovio.viewer.internal.c.a.t.b.parsing;

public class PngSignature {
    private static final byte[] SIGNATURE = { -119, 80, 78, 71, 13, 10, 26, 10 };

    public static byte[] getSignature() {
        return SIGNATURE;
    }
}
