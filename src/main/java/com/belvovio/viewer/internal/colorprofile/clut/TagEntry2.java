/*
 * Holds one tag table entry (signature, offset, size) with text, copy, clone and equality support;
 * every copy is field by field.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.shared.core.base.common.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

/**
 * Represents an entry in tag table.
 */
class TagEntry2 extends CloneableBase {
    //region Fields
    /**
     * Tag signature;
     */
    public int signature;

    /**
     * Offset to beginning of tag data element relative to the start of profile.
     */
    public long offset;

    /**
     * Size of tag data element in bytes.
     */
    public long size;
    //endregion

    public TagEntry2() {}

    //region Helpers

    @Override
    public String toString() {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        // Gives text such as "[TagSignature=1482250784; Offset=128; Size=20]".
        sb.appendFormat("[TagSignature={0};", TypeHelper.box(signature));
        sb.appendFormat(" Offset={0};", TypeHelper.box(offset));
        sb.appendFormat(" Size={0}]", TypeHelper.box(size));
        return sb.toString();
    }

    /**
     * Overwrites all three fields of dest, which must not be null.
     */
    public void copyInto(TagEntry2 dest) {
        dest.signature = signature;
        dest.offset = offset;
        dest.size = size;
    }

    public TagEntry2 copy() {
        TagEntry2 sw = new TagEntry2();
        copyInto(sw);
        return sw;
    }

    /**
     * Both clone spellings return a new entry through copy, so callers get an independent object
     * either way.
     */
    @Override
    public Object clone() {
        return copy();
    }

    private boolean matchesFields(TagEntry2 o) {
        return ((o.signature == signature) && (o.offset == offset) && (o.size == size));
    }

    /**
     * Equal only to a TagEntry2 with the same signature, offset and size; null gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof TagEntry2)) {
            return false;
        }
        return matchesFields((TagEntry2) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // An argument that is not a TagEntry2 throws ClassCastException.
        copyInto((TagEntry2) o);
    }

    //endregion
}
