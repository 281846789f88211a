/*
 * Holds a type code and an array of Point16 elements, with position, size and end position taken
 * from the FormatRecord given to the constructor.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point16;

public class ElementListRecord extends FormatRecord {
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
     * Keeps the caller's array itself rather than a copy; null is accepted.
     */
    public final void setElements(Point16[] value) {
        elements = value;
    }

    public ElementListRecord(FormatRecord record) {
        super(record);
    }
}
