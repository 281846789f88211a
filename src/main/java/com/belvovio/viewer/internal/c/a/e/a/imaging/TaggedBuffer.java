/*
 * Carries a byte array, an offset, a length and a string tag as public fields that nothing here
 * validates, plus copying, equality and hashing over all four.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.array.CloneableBase;

import java.util.Arrays;

public class TaggedBuffer extends CloneableBase {
    public byte[] data;
    public int offset, length;
    public String tag;

    public void copyTo(TaggedBuffer target) {
        // The array reference is assigned rather than duplicated, so a copy and its source share
        // the same bytes and a write through either is seen by both.
        target.data = this.data;
        target.offset = this.offset;
        target.length = this.length;
        target.tag = this.tag;
    }

    public TaggedBuffer copy() {
        TaggedBuffer point = new TaggedBuffer();
        this.copyTo(point);
        return point;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsFields(TaggedBuffer other) {
        return ObjectHelper.areEqual(other.data, this.data)
                && other.offset == this.offset
                && other.length == this.length
                && ObjectHelper.areEqual(other.tag, this.tag);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof TaggedBuffer)) {
            return false;
        }

        return this.equalsFields((TaggedBuffer) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the array contents with Arrays.hashCode, then folds in the rest with multiplier
        // 31: data null, offset 1, length 2 and tag null give 1, then 33, then 31 * 33 = 1023.
        int result = this.data != null ? Arrays.hashCode(this.data) : 0;
        result = 31 * result + this.offset;
        result = 31 * result + this.length;
        result = 31 * result + (this.tag != null ? this.tag.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object o) {
        // The argument is cast, so anything other than a TaggedBuffer throws ClassCastException.
        this.copyTo((TaggedBuffer) o);
    }
}
