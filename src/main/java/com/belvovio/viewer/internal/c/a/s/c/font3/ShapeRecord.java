/*
 * Reads and writes a fixed-layout header record: two Fixed values, two 32-bit words, two 16-bit
 * words, two dates, four shorts, two more unsigned words and three signed shorts, followed by
 * whatever the base class handles. One constructor fills default values for building a new record,
 * the other prepares the record to be parsed from a font. read and build use the same field order,
 * and build writes its own bytes only for a modified record whose scaleX is exactly 1.0f.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;

/**
 Font header table.
 **/
public class ShapeRecord extends TableBase3 {

    /**
     * Set to 8 at the start of every build call, whichever branch runs.
     */
    public long offset;
    /**
     * build writes its own layout only while this is exactly 1.0f; any other value defers to the
     * base class.
     */
    private float scaleX;
    private int count;
    private float scaleY;
    /**
     * flagsA and flagsB hold unsigned 32-bit values in longs, so values with the top bit set stay
     * positive.
     */
    private long flagsA;
    private long flagsB;
    /**
     * size is read as an unsigned 16-bit value and build keeps only its low 16 bits, so 70000
     * would be written as 4464.
     */
    private long size;
    /**
     * Both dates are filled by copyTo, never replaced, and build writes each one via toLong.
     */
    private DateTimeValue matrixA = new DateTimeValue();
    private DateTimeValue matrixB = new DateTimeValue();
    private short shortA;
    private short shortB;
    private short shortC;
    private short shortD;
    private int kind;
    private int limit;
    /**
     * byteA, byteB and byteC are each read and written as one signed 16-bit value.
     */
    private short byteA;
    private short byteB;
    private short byteC;

    /**
     * Creates a record with default values instead of reading one; shortC and shortD start equal
     * to size, 2048, which fits in a short unchanged.
     */
    public ShapeRecord(FontTables tables, TrueTypeFont font) {
        super(tables, font);

        this.scaleX = 1.0f;
        this.count = 0;
        this.scaleY = 0.0f;
        this.flagsA = 0;
        this.flagsB = 0x5f0f3cf5;
        this.size = 2048;
        DateTimeValue.getDefault().copyTo(this.matrixA);
        DateTimeValue.getDefault().copyTo(this.matrixB);
        shortA = 0;
        shortB = 0;
        shortC = (short) this.size;
        shortD = (short) this.size;
        this.kind = 0;
        this.limit = 6;
        this.byteA = 0;
        this.byteB = 1;
        this.byteC = 0;
    }

    /**
     * Fields keep Java defaults until read runs, so scaleX is 0 and build would take the
     * base-class path.
     */
    public ShapeRecord(GlyphNode parent, long offset, long holderOffset, long tableLength) {
        super(parent, offset, holderOffset, tableLength);
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final long getSize() {
        return size;
    }

    public final void setSize(long value) {
        size = value;
    }

    public final short getShortA() {
        return shortA;
    }

    public final void setShortA(short value) {
        shortA = value;
    }

    public final short getShortB() {
        return shortB;
    }

    public final void setShortB(short value) {
        shortB = value;
    }

    public final short getShortC() {
        return shortC;
    }

    public final void setShortC(short value) {
        shortC = value;
    }

    public final short getShortD() {
        return shortD;
    }

    public final void setShortD(short value) {
        shortD = value;
    }

    public final int getKind() {
        return kind;
    }

    public final void setKind(int value) {
        kind = value;
    }

    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int value) {
        limit = value;
    }

    public final short getByteA() {
        return byteA;
    }

    public final void setByteA(short value) {
        byteA = value;
    }

    public final short getByteB() {
        return byteB;
    }

    public final void setByteB(short value) {
        byteB = value;
    }

    @Override
    public void read(FontStreamReader reader) {
        // Fields are read in a fixed order that build writes back in the same order; moving one
        // read shifts every later field.
        reader.seek(getTableOffset() & 0xffffffffL);
        this.scaleX = reader.readFixed();
        this.scaleY = reader.readFixed();
        this.flagsA = reader.readUInt32();
        this.flagsB = reader.readUInt32();
        // Both 16-bit words are masked to 0..65535.
        this.count = reader.readUnsignedShort() & 0xffff;
        this.size = reader.readUnsignedShort() & 0xffff;

        // The two dates are copied into the existing objects rather than replacing them.
        reader.readDate(true).copyTo(this.matrixA);
        reader.readDate(true).copyTo(this.matrixB);

        this.shortA = reader.readShort();
        this.shortB = reader.readShort();
        this.shortC = reader.readShort();
        this.shortD = reader.readShort();
        this.kind = reader.readUnsignedShort() & 0xffff;
        this.limit = reader.readUnsignedShort();
        this.byteA = reader.readSignedShort();
        this.byteB = reader.readSignedShort();
        this.byteC = reader.readSignedShort();

        // Base-class reading runs only after every header field has been consumed.
        super.read(reader);
    }

    @Override
    public void build(byte[][] dataBlocks, long[] freeSpaceOffsets, long[] freeSpaceSizes) {
        this.offset = 8;
        // Writes the header here only when isModified() is true and scaleX is exactly 1.0f; all
        // other records go through the base-class build.
        if (isModified() && scaleX == 1.0f) {
            BufferStream buffer = new BufferStream();
            try {
                // The writes mirror read field for field, with the dates converted by toLong and
                // written as longs.
                BinaryWriter binaryWriter = new BinaryWriter(buffer, true);
                try {
                    binaryWriter.writeFixed(this.scaleX);
                    binaryWriter.writeFixed(this.scaleY);
                    binaryWriter.writeUInt32(this.flagsA);
                    binaryWriter.writeUInt32(this.flagsB);
                    binaryWriter.writeUnsignedShort(this.count & 0xffff);
                    binaryWriter.writeUnsignedShort((int) (this.size & 0xffffL));
                    binaryWriter.writeLong(this.matrixA.toLong());
                    binaryWriter.writeLong(this.matrixB.toLong());
                    binaryWriter.writeShort(this.shortA);
                    binaryWriter.writeShort(this.shortB);
                    binaryWriter.writeShort(this.shortC);
                    binaryWriter.writeShort(this.shortD);
                    binaryWriter.writeUnsignedShort(this.kind & 0xffff);
                    binaryWriter.writeUnsignedShort(this.limit);
                    binaryWriter.writeSignedShort(this.byteA);
                    binaryWriter.writeSignedShort(this.byteB);
                    binaryWriter.writeSignedShort(this.byteC);
                    // writeBody gets the writer, the buffer and the block arrays after the header
                    // is written, so the header bytes come first.
                    writeBody(binaryWriter, buffer, dataBlocks, freeSpaceOffsets, freeSpaceSizes);
                } finally {
                    // Writer and buffer are disposed in nested finally blocks, the writer first,
                    // even if a write or writeBody throws.
                    if (binaryWriter != null) {
                        binaryWriter.dispose();
                    }
                }
            } finally {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        } else {
            super.build(dataBlocks, freeSpaceOffsets, freeSpaceSizes);
        }
    }
}
