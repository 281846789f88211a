/*
 * Holds a 16-bit type and item size, with position, size and end position copied from another
 * FormatRecord by the constructor.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

public class TypeSizeRecord extends FormatRecord {
    private short type;

    public final short getType() {
        return type;
    }

    public final void setType(short value) {
        type = value;
    }

    private short itemSize;

    public final short getItemSize() {
        return itemSize;
    }

    public final void setItemSize(short value) {
        itemSize = value;
    }

    public TypeSizeRecord(FormatRecord record) {
        super(record);
    }
}
