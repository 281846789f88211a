/*
 * Holds one byte array; the constructor stores the reference and getData returns that same array.
 */
package com.belvovio.viewer.internal.vba;

class ByteBlock {
    private byte[] data;

    public ByteBlock(byte[] initialData) {
        data = initialData;
    }

    public byte[] getData() {
        return data;
    }
}
