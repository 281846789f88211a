/*
 * Holds four 16-bit values (type, length, count, offset) plus the position, size and end position
 * copied from another FormatRecord. The constructor sets only the copied fields, so the four
 * shorts read 0 until their setters run.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class QuadTypeRecord extends FormatRecord {
    private short type;

    public final short getType() {
        return type;
    }

    public final void setType(short value) {
        type = value;
    }

    private short length;

    public final short getLength() {
        return length;
    }

    public final void setLength(short value) {
        length = value;
    }

    private short count;

    public final short getCount() {
        return count;
    }

    public final void setCount(short value) {
        count = value;
    }

    private short offset;

    public final short getOffset() {
        return offset;
    }

    public final void setOffset(short value) {
        offset = value;
    }

    public QuadTypeRecord(FormatRecord record) {
        super(record);
    }
}
