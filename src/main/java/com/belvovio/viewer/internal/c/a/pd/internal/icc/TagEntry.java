/*
 * Holds one tag table entry: a signature, an offset and a size. copyTo and copy duplicate all
 * three fields and back clone, Clone and CloneTo, while equality compares the same three fields.
 * toString prints the signature through EnumBase.getName for TagSignature.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class TagEntry extends CloneableBase {
    public int signature;
    public long offset;
    public long size;

    public TagEntry() {
    }

    @Override
    public String toString() {
        // An entry with offset 128 and size 20 prints as "[TagSignature=name; Offset=128;
        // Size=20]".
        TextBuilder sb = new TextBuilder();
        sb.appendFormat("[TagSignature={0};", new Object[]{EnumBase.getName(TagSignature.class, this.signature)});
        sb.appendFormat(" Offset={0};", new Object[]{this.offset});
        sb.appendFormat(" Size={0}]", new Object[]{this.size});
        return sb.toString();
    }

    public void copyTo(TagEntry target) {
        target.signature = this.signature;
        target.offset = this.offset;
        target.size = this.size;
    }

    public TagEntry copy() {
        TagEntry instance = new TagEntry();
        this.copyTo(instance);
        return instance;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean sameValues(TagEntry otherValue) {
        return otherValue.signature == this.signature && otherValue.offset == this.offset && otherValue.size == this.size;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; without them it returns false below.
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        } else if (!(obj instanceof TagEntry)) {
            return false;
        } else {
            TagEntry other = (TagEntry) obj;
            return this.sameValues(other);
        }
    }

    /**
     * lhs must not be null, or the call throws NullPointerException.
     */
    public static boolean areEqual(TagEntry lhs, TagEntry rhs) {
        return lhs.equals(rhs);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be a TagEntry, or the cast throws ClassCastException.
        this.copyTo((TagEntry) target);
    }
}
