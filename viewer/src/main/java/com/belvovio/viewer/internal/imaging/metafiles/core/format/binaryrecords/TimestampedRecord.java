/*
 * Abstract base for records that carry a timestamp: adds a long timestamp and 16-bit length,
 * count, offset and flags to the position, size and end position of FormatRecord. AnchorRecord,
 * AnchoredRecord and ContainerRecord extend it and add their own fields.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public abstract class TimestampedRecord extends FormatRecord {
    /**
     * Protected, so instances come only through subclasses; it copies position, size and end
     * position and leaves the fields declared here at zero.
     */
    protected TimestampedRecord(FormatRecord record) {
        super(record);
    }

    private long timestamp;

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long value) {
        timestamp = value;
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

    private short flags;

    public final short getFlags() {
        return flags;
    }

    public final void setFlags(short value) {
        flags = value;
    }
}
