package com.belvovio.viewer.internal.io.bytes;

public class ByteArrays {

    /**
     * Returns the given array unchanged.
     *
     * @param input the byte array
     * @return the same byte array
     */
    public static byte[] toBytes(byte[] input) {
        // No copy is made, so writes through the result change the caller's array.
        return input;
    }
}
