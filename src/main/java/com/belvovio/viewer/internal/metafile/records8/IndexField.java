/*
 * Wraps a single box rectangle on top of the inherited record state, with accessors, a text form
 * and value equality that all include the box.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class IndexField extends BoundedRecord {
    /**
     * The box.
     */
    private Rect2 tempField;

    /**
     * @param value - Sets the box.
     */
    public final void setBox(Rect2 value) {
        tempField = value;
    }


    public IndexField(DocumentObject parent) {
        super(parent);
    }

    /**
     * Gets the box.
     */
    public final Rect2 getBox() {
        return tempField;
    }

    /**
     * Converts the value of current object to its equivalent string representation.
     *
     * @return A string that represents current object.
     */
    @Override
    public String toString() {
        // Yields the inherited string followed by ", Box: " and the box, so base text T gives "T,
        // Box: " plus the box.
        return StringUtil.format("{0}, Box: {1}", super.toString(), getBox());
    }

    protected final boolean isEqualTo(IndexField other) {
        return super.isEqualTo(other) && ObjectUtils.equalsValue(tempField, other.tempField);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // A differing type handle makes the objects unequal before any field is compared.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return isEqualTo((IndexField) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The hash starts from the inherited one and adds the box, or 0 when it is null, after
        // multiplying by 397.
        result = (result * 397) ^ (tempField != null ? tempField.hashCode() : 0);
        return result;
    }
}
