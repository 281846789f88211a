package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

/**
 * Keeps the array reference as given; getData returns that same array.
 */
public final class ByteArrayHolder {

    // Fields
    private byte[] data;

    /**
     * Initializes a new instance of the {@link ByteArrayHolder} class with the given data
     *
     * @param data   Byte array to hold with the object
     */
    public ByteArrayHolder(byte[] data) {
        this.data = data;
    }

    /**
     * @return Returns the data.
     */
    public byte[] getData() {
        return data;
    }
}
