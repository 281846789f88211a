package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;

/**
 * Represents a double value resource record.
 */
public final class DoubleRecord extends ImageResourceBlock {
    private int count;
    private double value;

    /**
     * Initializes a new instance of the DoubleRecord class.
     */
    public DoubleRecord() {
        setId((short) 1064);
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        // A 4-byte count followed by an 8-byte double, written in that order.
        return 4 + 8;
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
     * Gets the count.
     *
     * @return The count.
     */
    public int getCount() {
        return this.count;
    }

    /**
     * Sets the count.
     *
     * @param count The count.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public double getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        writer.write(ByteConverter2.intToBytes(this.count));
        writer.write(ByteConverter2.doubleToBytes(this.value));
    }
}
