package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

/**
 * Record holding a brush rectangle, an offset and raw bytes. Equality covers all three plus the
 * base fields.
 */
public class BrushRecord2 extends LinkedRecord {

    public BrushRecord2(DocumentObject documentObject) {
        super(documentObject);
    }

    /**
     * Gets the brush.
     */
    private Rect2 brush;
    public final Rect2 getBrush() {
        return this.brush;
    }

    public final void setBrush(Rect2 value) {
        this.brush = value;
    }

    /**
     * Gets the offset.
     */
    private long offset;
    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }

    /**
     * Gets the data bytes.
     */
    private byte[] data;
    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Compares fields of the class with another object.
     *
     * @param obj Other object.
     *
     * @return True if fields are equal.
     */
    protected final boolean equalsFields(BrushRecord2 obj) {
        // Arrays are compared through the helper rather than by reference. Any field added here
        // must also be mixed into hashCode.
        return super.equalsBase(obj)
                && ObjectUtils.equalsValue(this.brush, obj.brush)
                && this.offset == obj.offset
                && GeometryHelper.byteArraysEqual(this.data, obj.data);
    }

    /**
     * Determines whether the specified object is equal
     * to the current object.
     *
     * @param obj The object.
     *
     * @return Returns <tt>true</tt> if the specified object  is equal to the current object; otherwise, <tt>false</tt>.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Objects whose type handle differs are never equal. This check also guards the cast
        // below.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsFields((BrushRecord2)obj);
    }

    /**
     * Returns a hash code for this instance.
     * @return A hash code for this object.
     *
     */
    @Override
    public int hashCode() {

        int result = super.hashCode();
        result = (result * 397) ^ ((this.brush != null) ? this.brush.hashCode() : 0);

        // The cast keeps only the low 32 bits, so offsets 5 and 0x100000005 add the same term.
        // Equals still tells them apart.
        result = (result * 397) ^ (int) this.offset;

        result = (result * 397) ^ ((this.data != null) ? SystemArray.wrap(this.data).hashCode() : 0);

        return result;
    }
}
