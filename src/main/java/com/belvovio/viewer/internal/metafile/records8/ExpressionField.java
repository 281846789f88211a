/*
 * Keeps a bounding rectangle, a 64-bit flag word and a point array for one record, and compares
 * records by value. equals passes through a null, identity and type-handle filter into isEqualTo,
 * which checks inherited state before the local fields. hashCode combines those same fields on top
 * of the inherited hash, so equal records get equal hashes.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ExpressionField extends BoundedRecord {
    /**
     * The bounds.
     */
    private Rect2 tempField;

    /**
     * @param value - Sets the bounds.
     */
    public final void setBounds(Rect2 value) {
        tempField = value;
    }

    /**
     * The flags.
     */
    private long dwFlags;

    /**
     * @param value - Sets the flags.
     */
    public final void setFlags(long value) {
        dwFlags = value;
    }

    /**
     * The points.
     */
    private Point2[] points4;

    /**
     * Gets the points.
     */
    public final Point2[] getPoints() {
        return points4;
    }

    /**
     * The array reference is kept as given, not copied, so the caller and this record share it.
     */
    public final void setPoints(Point2[] value) {
        points4 = value;
    }

    public ExpressionField(DocumentObject parent) {
        super(parent);
    }

    /**
     * Gets the bounds.
     */
    public final Rect2 getBounds() {
        return tempField;
    }

    /**
     * Gets the flags.
     */
    public final long getFlags() {
        return dwFlags;
    }

    protected final boolean isEqualTo(ExpressionField other) {
        return super.isEqualTo(other)
                && ObjectUtils.equalsValue(tempField, other.tempField)
                && dwFlags == other.dwFlags
                && GeometryHelper.arraysEqual(points4, other.points4);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Objects with a different type handle are unequal even when every field matches, and only
        // past this check does the cast below run.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return isEqualTo((ExpressionField) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = (result * 397) ^ (tempField != null ? tempField.hashCode() : 0);
        // Each step multiplies by 397 and XORs in one field, and the long flags add only their low
        // 32 bits.
        result = (result * 397) ^ (int) dwFlags;
        result = (result * 397) ^ (points4 != null ? SystemArray.wrap(points4).hashCode() : 0);
        return result;
    }
}
