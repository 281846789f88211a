/*
 * Carries the same eight 16-bit values as ExtendedRecord (type, length, count, offset, flags,
 * status, checksum, extra), with position, size and end position copied from another FormatRecord.
 * The setters store any value without checks.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class ExtendedStatusRecord extends FormatRecord {
    private short type;

    public final short getType() {
        return type;
    }

    public final void setType(short value) {
        type = value;
    }

    /**
     * Signed 16-bit storage: for example 0xFFFF stored as a short reads back as -1, so unsigned
     * use needs masking with 0xFFFF.
     */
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

    private short flags;

    public final short getFlags() {
        return flags;
    }

    public final void setFlags(short value) {
        flags = value;
    }

    private short status;

    public final short getStatus() {
        return status;
    }

    public final void setStatus(short value) {
        status = value;
    }

    private short checksum;

    public final short getChecksum() {
        return checksum;
    }

    public final void setChecksum(short value) {
        checksum = value;
    }

    private short extra;

    public final short getExtra() {
        return extra;
    }

    public final void setExtra(short value) {
        extra = value;
    }

    public ExtendedStatusRecord(FormatRecord record) {
        super(record);
    }
}
