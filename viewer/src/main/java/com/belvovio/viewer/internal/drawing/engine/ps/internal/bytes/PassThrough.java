/*
 * Returns the given array itself, without copying or changing it.
 */
package com.belvovio.viewer.internal.drawing.engine.ps.internal.bytes;

public class PassThrough {
    public static byte[] apply(byte[] value) {
        return value;
    }
}
