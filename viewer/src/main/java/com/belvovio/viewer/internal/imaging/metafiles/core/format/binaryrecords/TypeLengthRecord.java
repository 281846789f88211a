/*
 * Pairs a 16-bit type with a 16-bit length, keeping the position, size and end position copied
 * from the given FormatRecord.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class TypeLengthRecord extends FormatRecord {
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

    public TypeLengthRecord(FormatRecord record) {
        super(record);
    }
}
