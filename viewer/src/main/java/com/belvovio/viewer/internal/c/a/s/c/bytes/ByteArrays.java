package com.belvovio.viewer.internal.c.a.s.c.bytes;

/**
 * Utility class for byte array operations.
 */
public class ByteArrays {

    /**
     * Returns the input byte array identically.
     *
     * @param bytes The input byte array
     * @return The same byte array that was passed as input
     */
    public static byte[] identity(byte[] bytes) {
        return bytes;
    }

}
