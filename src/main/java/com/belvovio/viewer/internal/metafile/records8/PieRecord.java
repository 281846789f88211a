/*
 * Describes a record by a bounding rectangle plus start and end points, each stored and returned
 * by reference through its own setter and getter. equals filters out null and objects of another
 * type handle, and returns true for the same instance. Otherwise isEqualTo compares inherited
 * state, then the rectangle and both points. hashCode folds the same three fields into the
 * inherited hash.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class PieRecord extends BoundedRecord {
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
     * The start.
     */
    private Point2 tempField2;

    /**
     * @param value - Sets the start.
     */
    public final void setStart(Point2 value) {
        // The point is stored without copying, so the record shares the caller's Point2 object.
        tempField2 = value;
    }

    /**
     * The end.
     */
    private Point2 tempField3;

    /**
     * @param value - Sets the end.
     */
    public final void setEnd(Point2 value) {
        tempField3 = value;
    }


    public PieRecord(DocumentObject parent) {
        super(parent);
    }

    /**
     * Gets the bounds.
     */
    public final Rect2 getBounds() {
        return tempField;
    }

    /**
     * Gets the start.
     */
    public final Point2 getStart() {
        return tempField2;
    }

    /**
     * Gets the end.
     */
    public final Point2 getEnd() {
        return tempField3;
    }

    protected final boolean isEqualTo(PieRecord other) {
        // Bounds, start and end are compared in that order, and the chain stops at the first
        // unequal one.
        return super.isEqualTo(other) && ObjectUtils.equalsValue(tempField, other.tempField) && ObjectUtils.equalsValue(tempField2, other.tempField2) && ObjectUtils.equalsValue(tempField3, other.tempField3);
    }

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
        return isEqualTo((PieRecord) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Null fields add 0 to their step, so unset bounds or points do not throw here.
        result = (result * 397) ^ (tempField != null ? tempField.hashCode() : 0);
        result = (result * 397) ^ (tempField2 != null ? tempField2.hashCode() : 0);
        result = (result * 397) ^ (tempField3 != null ? tempField3.hashCode() : 0);
        return result;
    }
}
