package com.belvovio.viewer.internal.c.a.s.c.buffer;

/**
 * Class IndexedData.
 */
public class IndexedData {

    /** The index. */
    private int index;

    /** The data. */
    private byte[] data;

    /**
     * Gets the value of the index field.
     *
     * @return The value of the index field.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Sets the value of the index field.
     *
     * @param value The value of the index field.
     */
    public void setIndex(int value) {
        this.index = value;
    }

    /**
     * Gets the value of the data field.
     *
     * @return The value of the data field.
     */
    public byte[] getData() {
        // Returns the stored array itself, not a copy, so changes made through it show here.
        return this.data;
    }

    /**
     * Sets the value of the data field.
     *
     * @param value The value of the data field.
     */
    public void setData(byte[] value) {
        // Keeps the caller's array reference. Data stays null until this is called.
        this.data = value;
    }
}
