package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;

/**
 * Represents a short value record.
 */
public final class ShortRecord extends ImageResourceBlock {
    /// <summary>
    /// The trailer size.
    /// </summary>
    public static final int SIZE = 6;
    /**
     * This is the whole payload, which is why getDataLength is 2, the size of one short.
     */
    private short value;

    /**
     * Initializes a new instance of the ShortRecord class.
     */
    public ShortRecord() {
        setId((short) 1047);
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        return 2;
    }

    /// <summary>
    /// Gets the size of the trailer.
    /// </summary>
    /// <value>
    /// The size of the trailer.
    /// </value>
    @Override
    public int getTrailerSize() {
        // Fixed at SIZE whatever the value holds.
        return SIZE;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public short getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    public void setValue(short value) {
        this.value = value;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        writer.write(ByteConverter2.shortToBytes(this.value));
    }
}
