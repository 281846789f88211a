package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;

/**
 * Represents a byte data resource record.
 */
public final class ByteDataRecord extends ImageResourceBlock {
    private byte[] data;

    /**
     * Initializes a new instance of the ByteDataRecord class.
     */
    public ByteDataRecord() {
        setId((short) 1072);
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        if (getData() != null) {
            return getData().length;
        }

        // A null array becomes a single zero byte, so the length is 1 and writeData writes that
        // one byte.
        this.data = new byte[1];
        return 1;
    }

    /// <summary>
    /// Gets the size of the trailer.
    /// </summary>
    /// <value>
    /// The size of the trailer.
    /// </value>
    @Override
    public int getTrailerSize() {
        return 8;
    }

    /**
     * Gets the data.
     *
     * @return The data.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Sets the data.
     *
     * @param data The data.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        writer.write(getData());
    }
}
