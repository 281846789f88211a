/*
 * Stores six unsigned 32-bit values: a start column and row, an end column and row, and two start
 * offsets. They are read and written in that fixed order, giving a 24-byte body. Longs hold the
 * values so the full unsigned range fits. The offsets are exposed as int through a cast, and their
 * setters mask the value back to its unsigned form.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ClientAnchorRecord extends LightingSpec {

    private long startCol;
    private long startRow;
    private long endCol;
    private long endRow;
    private long startOffsetX;
    private long startOffsetY;

    public ClientAnchorRecord() {
        super(61458, (byte) 1);
        getHeader().setInstance((short) 0);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        this.startCol = reader.readUInt32();
        this.startRow = reader.readUInt32();
        this.endCol = reader.readUInt32();
        this.endRow = reader.readUInt32();
        this.startOffsetX = reader.readUInt32();
        this.startOffsetY = reader.readUInt32();
    }

    @Override
    public void writeBody(RecordWriter writer) {
        // Masking keeps only the low 32 bits, so a long set outside the unsigned range is written
        // truncated rather than failing.
        writer.writeUInt32(startCol & 0xFFFFFFFFL);
        writer.writeUInt32(startRow & 0xFFFFFFFFL);
        writer.writeUInt32(endCol & 0xFFFFFFFFL);
        writer.writeUInt32(endRow & 0xFFFFFFFFL);
        writer.writeUInt32(startOffsetX & 0xFFFFFFFFL);
        writer.writeUInt32(startOffsetY & 0xFFFFFFFFL);

    }

    @Override
    public int getDataSize() {
        return 4 * 6;
    }

    public final void setStartCol(long value) {
        startCol = value;
    }

    public final long getStartRow() {
        return startRow;
    }

    public final void setStartRow(long value) {
        startRow = value;
    }

    public final long getEndCol() {
        return endCol;
    }

    public final void setEndCol(long value) {
        endCol = value;
    }

    public final long getEndRow() {
        return endRow;
    }

    public final void setEndRow(long value) {
        endRow = value;
    }

    public final int getStartOffsetX() {
        return (int) startOffsetX;
    }

    public final void setStartOffsetX(int value) {
        // Masking stores a negative int as its unsigned equivalent, e.g. -1 becomes 4294967295,
        // and getStartOffsetX casts it back to -1.
        startOffsetX = value & 0xFFFFFFFFL;
    }

    public final int getStartOffsetY() {
        return (int) startOffsetY;
    }

    public final void setStartOffsetY(int value) {
        startOffsetY = value & 0xFFFFFFFFL;
    }
}
