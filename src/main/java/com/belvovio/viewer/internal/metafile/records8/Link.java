package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class Link extends BoundedRecord {
    public Link(DocumentObject document) {
        super(document);
    }

    private Rect2 reference;

    public final Rect2 getReference() {
        return reference;
    }

    public final void setReference(Rect2 value) {
        reference = value;
    }
    // method
    // Description: Compares the specific instance with a Link instance for equality

    protected final boolean equalsFields(Link other) {
        // Equality covers the base fields plus reference; a null reference equals only another
        // null reference.
        return super.equalsBase(other) && ObjectUtils.equalsValue(reference, other.reference);
    }
    // method
    // Description: Compares the specific instance with another object for equality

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

        return this.equalsFields((Link) obj);
    }
    // method
    // Description: Gets the hash code

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null reference contributes 0, as (result * 397) ^ 0 leaves the product unchanged.
        result = result * 397 ^ (this.reference != null ? this.reference.hashCode() : 0);
        return result;
    }


}
