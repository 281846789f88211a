package com.belvovio.viewer.internal.drawing.paint;

/**
 * Class to store some byte data.
 */
public final class ByteData {
    private byte[] data;

    /**
     * Initializes a new instance of the {@link ByteData} class.
     * @param data The data to store.
     */
    public ByteData(byte[] data) {
        // The array is stored by reference, so the caller's later writes show through getData.
        this.data = data;
    }

    /**
     * Gets the data to store.
     * @return The data to store.
     */
    public byte[] getData() {
        return data;
    }
}
