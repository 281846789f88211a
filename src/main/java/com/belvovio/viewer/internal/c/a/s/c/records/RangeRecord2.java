/*
 * Record holding an unsigned 32-bit low and high bound, followed by any extra bytes the header's
 * length declares beyond those 8.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class RangeRecord2 extends RawRecord {
    private long lowBound;
    private long highBound;
    private int padLength = 0;

    public RangeRecord2() {
        getHeader().setRecordType(1062);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.lowBound = reader.readUInt32();
        this.highBound = reader.readUInt32();
        // The extra length is remembered so the written size matches the read one; e.g. a header
        // length of 12 gives a padLength of 4.
        padLength = getHeader().getLength() - 8;

        if (padLength > 0) {
            reader.readBytes(padLength);
        }
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeUInt32(lowBound);
        writer.writeUInt32(highBound);
        // The padding is written as zeros, not as the bytes that were skipped on read.
        if (padLength > 0) {
            writer.writeBytes(new byte[padLength]);
        }
    }

    @Override
    public int getDataSize() {
        return 8 + padLength;
    }

    public final long getLowBound() {
        return lowBound;
    }

    public final long getHighBound() {
        return highBound;
    }

    /**
     * Compares bounds only; padding is ignored, and a null argument gives false.
     */
    public final boolean isSameRange(RangeRecord2 o) {
        if (o == null) {
            return false;
        }

        return this.lowBound == o.getLowBound() && this.highBound == o.getHighBound();
    }
}
