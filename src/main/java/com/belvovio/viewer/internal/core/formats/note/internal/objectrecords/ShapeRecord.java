/*
 * An ObjectRecord with its offset fixed at 3 that adds a tag. Equality adds a tag comparison on
 * top of the base rules, and the hash mixes in the tag's hash.
 */
package com.belvovio.viewer.internal.core.formats.note.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.flags.TypeCast;

public class ShapeRecord extends ObjectRecord {
    private final ObjectId tag;

    public ShapeRecord(PageContext source, ObjectId id, ObjectId tag) {
        super(3, source, id);
        this.tag = tag;
    }

    public final ObjectId getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object obj) {
        // The base check has already required a non-null argument of the same runtime class, so
        // the cast below cannot fail.
        if (!super.equals(obj)) {
            return false;
        }

        ShapeRecord other = TypeCast.cast(obj, ShapeRecord.class);
        // Tags are compared with isSameId rather than equals.
        return this.getTag().isSameId(other.getTag());
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 397 ^ this.getTag().hashCode();
    }
}
