/*
 * Stores one record's bounding rectangle, a 64-bit flag word and a list of points, and defines
 * value equality over them. equals returns false for null or a differing type handle and true for
 * the same instance before it calls isEqualTo. That method needs the inherited fields to match
 * before it looks at bounds, flags and points. hashCode builds on the inherited hash with those
 * fields.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class GreetingLineField extends BoundedRecord {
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
     * No copy is made, so changing the passed array afterwards also changes this record's equality
     * and hash.
     */
    public final void setPoints(Point2[] value) {
        points4 = value;
    }

    public GreetingLineField(DocumentObject parent) {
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

    protected final boolean isEqualTo(GreetingLineField other) {
        return super.isEqualTo(other)
                && ObjectUtils.equalsValue(tempField, other.tempField)
                && dwFlags == other.dwFlags
                && GeometryHelper.arraysEqual(points4, other.points4);
    }

    @Override
    public boolean equals(Object obj) {
        // Null is ruled out before the identity and type-handle checks, so equals(null) returns
        // false without reaching isEqualTo.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return isEqualTo((GreetingLineField) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = (result * 397) ^ (tempField != null ? tempField.hashCode() : 0);
        result = (result * 397) ^ (int) dwFlags;
        // A null array adds 0, so a record with no points hashes as if that term were zero.
        result = (result * 397) ^ (points4 != null ? SystemArray.wrap(points4).hashCode() : 0);
        return result;
    }
}
