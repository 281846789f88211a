/*
 * Holds the five values of a bitmap file header and writes them in a fixed order through a
 * RecordWriter. The constructor sets the signature, so a new instance only needs its file size and
 * data offset set before write is called. Equality and hashing cover all five fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;

public class BitmapFileHeader {
    private short signature;
    private int fileSize;
    /**
     * Neither reserved field has a setter, so both stay 0 for the object's whole life and write
     * always emits zeros for them.
     */
    private short reserved1;
    private short reserved2;
    private int dataOffset;

    public BitmapFileHeader() {
        // "BM" in little-endian byte order
        setSignature((short) 19778);
    }

    public final short getSignature() {
        return this.signature;
    }

    public final void setSignature(short value) {
        this.signature = value;
    }

    public final int getFileSize() {
        return this.fileSize;
    }

    public final void setFileSize(int value) {
        this.fileSize = value;
    }

    public final short getReserved1() {
        return this.reserved1;
    }

    public final short getReserved2() {
        return this.reserved2;
    }

    public final int getDataOffset() {
        return this.dataOffset;
    }

    public final void setDataOffset(int value) {
        this.dataOffset = value;
    }

    /**
     * Writes signature, file size, both reserved values, then data offset; anything reading the
     * output depends on this exact order.
     */
    public final void write(RecordWriter writer) {
        writer.writeInt16(getSignature());
        writer.writeInt32(getFileSize());
        writer.writeInt16(getReserved1());
        writer.writeInt16(getReserved2());
        writer.writeInt32(getDataOffset());
    }

    protected final boolean fieldsEqual(BitmapFileHeader other) {
        return this.signature == other.signature && this.fileSize == other.fileSize && this.reserved1 == other.reserved1 && this.reserved2 == other.reserved2 && this.dataOffset == other.dataOffset;
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, value)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(value) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return fieldsEqual((BitmapFileHeader) value);
    }

    @Override
    public int hashCode() {
        // Folds the fields left to right, multiplying the running value by 397 before XOR-ing in
        // the next one; short fields go through ShortHelper.hashOf, int fields are mixed in
        // directly.
        return ((((((ShortHelper.hashOf(getSignature()) * 397) ^ getFileSize()) * 397) ^ ShortHelper.hashOf(getReserved1())) * 397) ^ ShortHelper.hashOf(getReserved2())) * 397 ^ getDataOffset();
    }
}
