/*
 * Holds one entry record's values: a type code, four entry values and a BitmapRecord anchor, on
 * top of the timestamp, length, count, offset and flags inherited from TimestampedRecord.
 * Position, size and end position come from another FormatRecord through the constructor, and
 * isSizeMismatched compares those two values with each other.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.BitmapRecord;

public class AnchorRecord extends TimestampedRecord {
    private short type;

    public final short getType() {
        return type;
    }

    public final void setType(short value) {
        type = value;
    }

    private short entryLength;

    public final short getEntryLength() {
        return entryLength;
    }

    public final void setEntryLength(short value) {
        entryLength = value;
    }

    private short entryCount;

    public final short getEntryCount() {
        return entryCount;
    }

    public final void setEntryCount(short value) {
        entryCount = value;
    }

    private short entryOffset;

    public final short getEntryOffset() {
        return entryOffset;
    }

    public final void setEntryOffset(short value) {
        entryOffset = value;
    }

    private short entryFlags;

    public final short getEntryFlags() {
        return entryFlags;
    }

    public final void setEntryFlags(short value) {
        entryFlags = value;
    }

    private BitmapRecord anchor;

    public final BitmapRecord getAnchor() {
        return anchor;
    }

    public final void setAnchor(BitmapRecord value) {
        anchor = value;
    }

    /**
     * Copies position, size and end position from the given record, so a null argument throws
     * NullPointerException; the fields declared here and in TimestampedRecord stay zero or null
     * until their setters run.
     */
    public AnchorRecord(FormatRecord record) {
        super(record);
    }

    /**
     * Whether the position differs from the high byte of the size plus three.
     */
    public final boolean isSizeMismatched() {
        // Size is masked to 16 bits before the shift, so only bits 8 to 15 count: a size of 0x0500
        // gives 5, plus 3 is 8, so a position of 8 returns false and any other position returns
        // true.
        return (getPosition() & 0xFFFFFFFFL) != (((getSize() & 0xFFFF) >> 8) & 0xFFFFFFFFL) + 3;
    }
}
