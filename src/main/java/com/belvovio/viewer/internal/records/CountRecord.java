package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;

/**
 * Represents an integer value resource record.
 */
public final class CountRecord extends ImageResourceBlock {
    private int count;

    /**
     * Initializes a new instance of the CountRecord class.
     */
    public CountRecord() {
        setId((short) 1049);
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        // 4 bytes, matching the single int that writeData writes. Change both if the field type
        // changes.
        return 4;
    }

    /**
     * Gets the size of the trailer.
     *
     * @return The size of the trailer.
     */
    @Override
    public int getTrailerSize() {
        return 6;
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
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        writer.write(ByteConverter2.intToBytes(this.count));
    }
}
