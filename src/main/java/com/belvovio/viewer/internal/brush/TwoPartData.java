/*
 * Pairs a ChildBrush with a TaggedObjectRecord. Equality, hashing and size each combine both
 * parts, and a null part contributes 0 to the hash and the size.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/// <summary>
/// Object made of two parts: a first part and a <see cref="TaggedObjectRecord"/>.
/// </summary>
public class TwoPartData extends BrushBase {
    private ChildBrush first;
    private TaggedObjectRecord second;

    public final ChildBrush getFirst() {
        return first;
    }

    public final void setFirst(ChildBrush value) {
        first = value;
    }

    public final TaggedObjectRecord getSecond() {
        return second;
    }

    public final void setSecond(TaggedObjectRecord value) {
        second = value;
    }

    protected final boolean equalsFields(TwoPartData other) {
        return ObjectUtils.equalsValue(this.first, other.first)
                && ObjectUtils.equalsValue(this.second, other.second);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return equalsFields((TwoPartData) obj);
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this is the first part's hash times 397, XOR
        // the second part's hash. A null part counts as 0.
        return (this.first != null ? this.first.hashCode() : 0) * 397 ^ (this.second != null ? this.second.hashCode() : 0);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // A plain assignment works here because size is still 0 at this point. A null part adds
        // nothing, so two null parts give a size of 0.
        if (this.first != null)
            size = this.first.getSerializedSize();
        if (this.second != null)
            size += this.second.getSerializedSize();
        return size;
    }
}
