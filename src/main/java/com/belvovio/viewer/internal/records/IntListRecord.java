package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;

/**
 * Represents an integer list resource record.
 */
public final class IntListRecord extends ImageResourceBlock {
    private short count;
    private int[] values;

    /**
     * Initializes a new instance of the IntListRecord class.
     */
    public IntListRecord() {
        setId((short) 1069);
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        // 2 bytes for the count plus 4 per value. Example: count 3 gives 14. values must hold at
        // least count entries.
        return 2 + this.count * 4;
    }

    /// <summary>
    /// Gets the size of the trailer.
    /// </summary>
    /// <value>
    /// The size of the trailer.
    /// </value>
    @Override
    public int getTrailerSize() {
        return 7;
    }

    /**
     * Gets the count.
     *
     * @return The count.
     */
    public short getCount() {
        return this.count;
    }

    /**
     * Sets the count.
     *
     * @param count The count.
     */
    public void setCount(short count) {
        this.count = count;
    }

    /**
     * Gets the values.
     *
     * @return The values.
     */
    public int[] getValues() {
        return this.values;
    }

    /**
     * Sets the values.
     */
    public void setValues(int[] values) {
        this.values = values;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        // The count goes first as a short, then count ints, in the order getDataLength assumes.
        short count = this.count;
        writer.write(ByteConverter2.shortToBytes(count));
        int[] values = getValues();

        for (int i = 0; i < count; i++) {
            writer.write(ByteConverter2.intToBytes(values[i]));
        }
    }
}
