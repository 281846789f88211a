/*
 * Adds a single rectangle to BoundedRecord's fields, with toString, equality and hashing that each
 * extend the superclass version by that one field.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class BoxRecord extends BoundedRecord {
    private Rect2 box;

    public BoxRecord(DocumentObject documentObject) {
        super(documentObject);
    }

    public final Rect2 getBox() {
        return box;
    }

    public final void setBox(Rect2 value) {
        box = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, Box: {1}", super.toString(), getBox());
    }

    protected final boolean fieldsEqual(BoxRecord other) {
        // Superclass state is compared first, then the box through ObjectUtils.equalsValue.
        return super.recordEquals(other) && ObjectUtils.equalsValue(this.box, other.box);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) return false;
        return fieldsEqual((BoxRecord) obj);
    }


    @Override
    public int hashCode() {
        // The superclass hash is multiplied by 397 and XOR-ed with the box hash, or with 0 when
        // the box is null. For example, a superclass hash of 2 with a null box gives 794.
        int hashCode = super.hashCode() * 397;
        hashCode = hashCode ^ (box != null ? box.hashCode() : 0);
        return hashCode;
    }

}
