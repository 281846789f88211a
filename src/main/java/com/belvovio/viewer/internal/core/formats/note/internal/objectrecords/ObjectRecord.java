/*
 * Base record identified by an offset, a source page context and an object id. Equality requires
 * the same runtime class, equal ids, matching sources and equal offsets, and the hash mixes all
 * three.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.flags.TypeCast;

public class ObjectRecord extends BaseRecord {
    private final long offset;

    public final long getOffset() {
        return offset;
    }

    private final PageContext source;

    public final PageContext getSource() {
        // Returns a fresh copy() on every call, and the constructor also stores a copy, so the
        // held context is never the caller's object.
        return source.copy();
    }

    private final ObjectId value;

    public final ObjectId getValue() {
        return value;
    }

    public ObjectRecord(long offset, PageContext source, ObjectId value) {
        this.offset = offset;
        this.source = source.copy();
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        ObjectRecord other = TypeCast.cast(obj, ObjectRecord.class);
        // The id is checked first, then the source via matches against a copy of the other's
        // source, then the offset.
        return ObjectUtils.equals(this.getValue(), other.getValue()) && this.getSource().matches(other.getSource().copy()) && this.getOffset() == other.getOffset();
    }

    @Override
    public int hashCode() {
        // Computes ((idHash * 397) ^ sourceHash) * 397, then XORs in the offset cast to int, which
        // keeps only the low 32 bits. For offset 6, the last step XORs 6.
        return ((this.getValue().hashCode() * 397 ^ this.getSource().hashCode()) * 397) ^ (int) this.getOffset();
    }
}
