/*
 * Holds one tag-table entry (a signature, an offset and a size) and supports copying it and
 * comparing it by value. copy, Clone and clone each return a new TagEntry2 filled through copyTo,
 * and CloneTo copies into an existing entry.
 */
package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;

class TagEntry2 extends DeepCloneable {

    public int tagSignature;
    public long offset;
    public long size;

    @Override
    public String toString() {
        TextBuilder builder = new TextBuilder();
        builder.appendFormat("[TagSignature={0};", new Object[] {Integer.valueOf(tagSignature)});
        builder.appendFormat(" Offset={0};", new Object[] {Long.valueOf(offset)});
        builder.appendFormat(" Size={0}]", new Object[] {Long.valueOf(size)});

        return builder.toString();
    }

    /**
     * Overwrites all three fields of dest, so dest must not be null. Because every field is a
     * primitive, the two objects share no state afterwards.
     */
    public void copyTo(TagEntry2 dest) {
        dest.tagSignature = tagSignature;
        dest.offset = offset;
        dest.size = size;
    }

    public TagEntry2 copy() {
        TagEntry2 copy = new TagEntry2();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object dest) {
        // dest is cast to TagEntry2, so passing any other type throws ClassCastException.
        copyTo((TagEntry2)dest);
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(TagEntry2 other) {
        return other.tagSignature == tagSignature && other.offset == offset
               && other.size == size;
    }

    @Override
    public boolean equals(Object obj) {
        if (TypeNames.referenceEquals(null, obj))
            return false;
        if (TypeNames.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof TagEntry2))
            return false;

        return isEqualTo((TagEntry2)obj);
    }

    /**
     * Calls equals on c1, so c1 must not be null. A null c2 gives false.
     */
    public static boolean areEqual(TagEntry2 c1, TagEntry2 c2) {
        return c1.equals(c2);
    }
}
