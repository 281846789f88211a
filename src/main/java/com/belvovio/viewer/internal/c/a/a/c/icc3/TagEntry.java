/*
 * Holds one tag-directory record (signature, data offset and size). It can copy itself by value,
 * compares equal on all three fields, and has a bracketed text form.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;

/**
 * \internal
 * \brief Tag catalog entry.
 */
class TagEntry extends TypedBase {
    /**
     * The tag signature.
     */
    public int signature;

    /**
     * The tag data offset.
     */
    public long offset;

    /**
     * The tag data size.
     */
    public long size;

    public TagEntry() {

    }

    @Override
    public String toString() {
        TextBuffer builder = new TextBuffer();
        // Example: signature 1, offset 128 and size 20 give "[TagSignature=1; Offset=128;
        // Size=20]".
        builder.appendFormat("[TagSignature={0};", new Object[]{CharFactory.boxInt32(signature)});
        builder.appendFormat(" Offset={0};", new Object[]{CharFactory.boxInt64(offset)});
        builder.appendFormat(" Size={0}]", new Object[]{CharFactory.boxInt64(size)});
        return builder.toString();
    }

    public void copyInto(TagEntry value) {
        // With a null target the fields go into a new object that is then dropped, so the call has
        // no visible effect.
        TagEntry obj = value == null ? new TagEntry() : value;
        obj.signature = this.signature;
        obj.offset = this.offset;
        obj.size = this.size;
    }

    public TagEntry copy() {
        TagEntry obj1 = new TagEntry();
        this.copyInto(obj1);
        return obj1;
    }

    @Override
    public Object clone() {
        return this.copy();
    }


    private boolean equalsEntry(TagEntry other) {
        return other.signature == this.signature && other.offset == this.offset && other.size == this.size;
    }

    @Override
    public boolean equals(Object obj) {
        // null is never equal and the same reference always is; otherwise only a TagEntry with
        // matching signature, offset and size is equal.
        if (ObjectUtils.areIdentical(null, obj))
            return false;

        if (ObjectUtils.areIdentical(this, obj))
            return true;

        if (!(obj instanceof TagEntry))
            return false;

        return equalsEntry((TagEntry) obj);
    }

    /**
     * Like clone, it returns a new independent copy.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
