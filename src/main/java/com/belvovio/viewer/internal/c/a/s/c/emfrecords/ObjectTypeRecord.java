/*
 * Brush-id record with a 4-byte payload whose object type is read from the header's flags byte.
 * Equality and hashing depend solely on the brush id, so the object type and other header fields
 * are ignored when comparing.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class ObjectTypeRecord extends BrushIdObject {
    public ObjectTypeRecord() {
        setType( (short) 16403);
    }

    public ObjectTypeRecord(RecordHeader header) {
        super(header);
    }

    public final byte getObjectType() {
        return getFlagsByte();
    }

    protected final boolean sameAs(ObjectTypeRecord other) {
        return getBrushId() == other.getBrushId();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return sameAs((ObjectTypeRecord) obj);
    }

    @Override
    public int hashCode() {
        // The brush id itself serves as the hash, consistent with sameAs comparing only that id.
        return getBrushId();
    }

    @Override
    public int getPayloadSize() {
        return 4;
    }
}
