/*
 * Holds four rectangle edges as long values and reads or writes them as four unsigned 32-bit
 * fields in left, top, right, bottom order, so a serialized instance always takes 16 bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 Represents bounds of rectangle.
 */
public class RectangleBounds {
/**
 Left.
 */
    private long left;
/**
 Top.
 */
    private long top;
/**
 Right.
 */
    private long right;
/**
 Bottom.
 */
    private long bottom;

    /**
     * A new instance is all zeros until readFrom or the setters fill it.
     */
    public RectangleBounds() {
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
    }

    public long getLeft() {
        return left;
    }

    public void setLeft(long value) {
        left = value;
    }

    public long getTop() {
        return top;
    }

    public void setTop(long value) {
        top = value;
    }

    public long getRight() {
        return right;
    }

    public void setRight(long value) {
        right = value;
    }

    public long getBottom() {
        return bottom;
    }

    public void setBottom(long value) {
        bottom = value;
    }

    /**
     * The order must match writeTo, and getByteSize relies on exactly four 4-byte fields.
     */
    void readFrom(BinaryReader reader) {
        this.setLeft(reader.readUInt32());
        this.setTop(reader.readUInt32());
        this.setRight(reader.readUInt32());
        this.setBottom(reader.readUInt32());
    }

    void writeTo(RecordWriter writer) {
        writer.writeUInt32(this.getLeft());
        writer.writeUInt32(this.getTop());
        writer.writeUInt32(this.getRight());
        writer.writeUInt32(this.getBottom());
    }

    /**
     * Four fields of 4 bytes each.
     */
    int getByteSize() {
        return 16;
    }
}
