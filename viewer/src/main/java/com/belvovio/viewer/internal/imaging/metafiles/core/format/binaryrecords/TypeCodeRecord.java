/*
 * Holds a 16-bit type and length, with position, size and end position copied from another
 * FormatRecord by the constructor.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class TypeCodeRecord extends FormatRecord {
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

    public TypeCodeRecord(FormatRecord record) {
        super(record);
    }
}
