package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/**
 * Implements a record block with a data size of 20.
 */
public final class ShortRecord extends RecordBase {
    /**
     * Creates a record block with a data size of 20.
     */
    public ShortRecord() {
        // 20 is one of the sizes RecordBase accepts.
        super(20);
    }

    /**
     * The value.
     */
    private short value;

    /**
     * Write-only. The value has no getter and is written after the base fields by writeTo.
     */
    public void setValue(short value) {
        this.value = value;
    }

    /**
     * Writes all record block data to the specified stream writer.
     *
     * @param writer
     *            The stream writer.
     */
    @Override
    public void writeTo(StreamContainer writer) {
        // Write base fields
        this.writeFields(writer);

        // Write value
        writer.write(ByteConverter2.toBytes(this.value));
    }
}
