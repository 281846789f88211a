/*
 * Holds a table of integer rectangles on a record built from a copied header, and splits the
 * header flags into a continuation bit and a 15-bit object type. Equality and hashing combine the
 * header fields with the table.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ObjectsRecord extends AbstractRecord {
    private com.belvovio.viewer.internal.drawing8.IntRect[] objectTable;

    public ObjectsRecord(RecordHeader header) {
        super(header);
    }

    /**
     * Tests bit 15 of the flags; for example, flags 0x8003 read as a continuation of object type
     * 3.
     */
    public final boolean isContinuation() {
        return (getFlags() & 0x8000) != 0;
    }

    /**
     * Drops bit 15, so the result is 0 to 32767 even when the short flags value is negative.
     */
    public final short getObjectType() {
        return (short) (getFlags() & 0x7fff);
    }

    public final com.belvovio.viewer.internal.drawing8.IntRect[] getObjects() {
        return objectTable;
    }

    public final void setObjects(com.belvovio.viewer.internal.drawing8.IntRect[] value) {
        objectTable = value;
    }

    /**
     * Header type, flags and sizes take part here along with the table.
     */
    protected final boolean equalsWithObjects(ObjectsRecord obj) {
        return super.equalsHeader(obj)
                && GeometryHelper.arraysEqual(getObjects(), obj.getObjects());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsWithObjects((ObjectsRecord) obj);
    }

    @Override
    public int hashCode() {
        return (super.hashCode() * 397) ^ (getObjects() != null ? SystemArray.wrap(getObjects()).hashCode() : 0);
    }
}
