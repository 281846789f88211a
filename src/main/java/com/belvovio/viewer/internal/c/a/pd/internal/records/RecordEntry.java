/*
 * Holds a record entry's count, offset and extent points, flags, kind, length and payload buffer
 * as plain properties with no validation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;

public class RecordEntry extends Block {
    private int count;
    private Point2 offset = new Point2();
    private short flags;
    private short kind;
    private Point2 extent = new Point2();
    private int length;
    /**
     * Payload starts as null until setPayload is called.
     */
    private BinaryBuffer payload;

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public Point2 getOffset() {
        // Offset and extent go through Clone both when read and when stored, unlike payload, which
        // is kept and returned as the same reference.
        return offset.Clone();
    }

    public void setOffset(Point2 value) {
        offset = value.Clone();
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short value) {
        flags = value;
    }

    public short getKind() {
        return kind;
    }

    public void setKind(short value) {
        kind = value;
    }

    public Point2 getExtent() {
        return extent.Clone();
    }

    public void setExtent(Point2 value) {
        extent = value.Clone();
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    public BinaryBuffer getPayload() {
        return payload;
    }

    public void setPayload(BinaryBuffer value) {
        payload = value;
    }
}
