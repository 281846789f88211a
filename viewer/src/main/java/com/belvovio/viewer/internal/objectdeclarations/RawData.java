/*
 * Wraps a byte array; getBytes returns the same array reference the constructor received.
 */
package com.belvovio.viewer.internal.objectdeclarations;

public class RawData {
    final private byte[] bytes;

    public RawData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
