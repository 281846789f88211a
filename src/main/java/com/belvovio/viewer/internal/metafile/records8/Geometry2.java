/*
 * Holds a bounded record's reference rectangle, offset, X and Y scale factors, a length and an
 * array of TextRun items, with value equality over these and the base state. Floats are compared
 * and hashed through FloatUtil, and the items array through GeometryHelper and SystemArray rather
 * than by reference. The items array is stored and returned as the same reference, so caller edits
 * reach this record.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class Geometry2 extends BoundedRecord {
    public Geometry2(DocumentObject document) {
        super(document);
    }

    private Rect2 reference;

    private long offset;

    private float scaleX;

    private float scaleY;

    private long length;

    private TextRun[] items;

    public final Rect2 getReference() {
        return reference;
    }

    public final void setReference(Rect2 value) {
        reference = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }

    public final long getLength() {
        return length;
    }

    public final void setLength(long value) {
        length = value;
    }

    public final TextRun[] getItems() {
        return items;
    }

    public final void setItems(TextRun[] value) {
        items = value;
    }
    // method
    // Description: Compares the specific instance with a Geometry2 instance for equality

    protected final boolean equalsFields(Geometry2 other) {
        // scaleX and scaleY use FloatUtil.areEqual here while hashCode uses FloatUtil.hashOf; the
        // two must treat floats the same way, or records equal here could hash differently.
        return super.equalsBase(other) && ObjectUtils.equalsValue(reference, other.reference) &&
                offset == other.offset && FloatUtil.areEqual(scaleX, other.scaleX) && FloatUtil.areEqual(
                scaleY, other.scaleY) && length == other.length &&
                GeometryHelper.arraysEqual(items, other.items);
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

        return this.equalsFields((Geometry2) obj);
    }
    // method
    // Description: Gets the hash code

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = result * 397 ^ (this.reference != null ? this.reference.hashCode() : 0);
        // Each step computes (result * 397) ^ field: with result 2 and offset 3, 794 ^ 3 gives
        // 793. offset and length lose their upper 32 bits in the (int) cast.
        result = result * 397 ^ ((int) this.offset);
        result = result * 397 ^ FloatUtil.hashOf(this.scaleX);
        result = result * 397 ^ FloatUtil.hashOf(this.scaleY);
        result = result * 397 ^ ((int) this.length);
        // A null items array contributes 0 without calling SystemArray.wrap.
        result = result * 397 ^ (this.items != null ? SystemArray.wrap(this.items).hashCode() : 0);
        return result;
    }


}
