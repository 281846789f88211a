/*
 * Carries one 16-bit type next to the position, size and end position copied from another
 * FormatRecord.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class TypeRecord extends FormatRecord {
    private short type;

    public final short getType() {
        return type;
    }

    public final void setType(short value) {
        type = value;
    }

    public TypeRecord(FormatRecord entry) {
        super(entry);
    }
}
