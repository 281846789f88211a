/*
 * Record of type 1037 whose body is two 32-bit integers, a start index and then an end index. They
 * are read and written in that order, giving a fixed 8-byte body.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class BorderRecord extends Record {
    /**
     * Both indexes default to 46448 until they are set or read.
     */
    private int startIndex = 46448;
    private int endIndex = 46448;

    public BorderRecord() {
        getHeader().setRecordType(1037);
    }

    public final void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public final void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    @Override
    protected void readBody(BinaryReader reader) {
        startIndex = reader.readInt32();
        endIndex = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        writer.writeInt32(startIndex);
        writer.writeInt32(endIndex);
    }

    @Override
    public int getDataSize() {
        // Two 4-byte integers.
        return 8;
    }
}
