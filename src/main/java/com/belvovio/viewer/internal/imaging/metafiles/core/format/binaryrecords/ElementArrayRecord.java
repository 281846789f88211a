/*
 * Pairs a type code with an array of Point16 elements, keeping the position, size and end position
 * copied from the constructor's FormatRecord argument.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point16;

public class ElementArrayRecord extends FormatRecord {
    private short type;

    public final short getType() {
        return type;
    }

    public final void setType(short value) {
        type = value;
    }

    private Point16[] elements;

    public final Point16[] getElements() {
        return elements;
    }

    /**
     * The array is stored by reference, so changes the caller makes later show through
     * getElements.
     */
    public final void setElements(Point16[] value) {
        elements = value;
    }

    public ElementArrayRecord(FormatRecord record) {
        super(record);
    }
}
