/*
 * Holds an arc record: a brush id inherited from BrushIdObject, a start angle, a sweep angle and a
 * bounding rectangle record. The no-arg constructor sets the record type for a new record. The
 * header constructor takes type and flags from a parsed header instead. Equality, hashing and
 * toString combine the same four values, and getPayloadSize adds the rectangle's own serialized
 * size to 12 fixed bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.RectangleRecord;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.components.libs.drawing.system.compat.SingleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ArcObject extends BrushIdObject {
    private float startAngle;
    private float sweepAngle;
    private RectangleRecord rectData;

    public ArcObject() {
        // Type code 16400 is set only for records built without a header; the other constructor
        // keeps whatever type the header carries.
        setType((short) 16400);
    }

    public ArcObject(RecordHeader recordHeader) {
        super(recordHeader);
    }

    public final boolean isFlag14() {
        return isFlagSet(14);
    }

    public final float getStartAngle() {
        return startAngle;
    }

    public final void setStartAngle(float value) {
        // A negative angle is shifted by one full turn, so -30 is stored as 330; only inputs above
        // -360 end up non-negative after this single shift.
        startAngle = value < 0 ? 360 + value : value;
    }

    public final float getSweepAngle() {
        return sweepAngle;
    }

    public final void setSweepAngle(float value) {
        sweepAngle = value;
    }

    public final RectangleRecord getRectData() {
        return rectData;
    }

    public final void setRectData(RectangleRecord value) {
        rectData = value;
    }

    /**
     * Compares brush id, both angles through SingleHelper, and the rectangle; the flags held by
     * the base record take no part here.
     */
    protected final boolean isEqualTo(ArcObject other) {
        return getBrushId() == other.getBrushId()
                && SingleHelper.areEqual(startAngle, other.startAngle)
                && SingleHelper.areEqual(sweepAngle, other.sweepAngle)
                && ObjectUtils.areEqual(rectData, other.rectData);
    }

    @Override
    public boolean equals(Object object) {
        if (ObjectUtils.referenceEquals(null, object)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, object)) {
            return true;
        }
        if (ObjectUtils.getType(object) != ObjectUtils.getType(this)) {
            return false;
        }
        return isEqualTo((ArcObject) object);
    }

    @Override
    public int hashCode() {
        return (((getBrushId() * 397) ^ SingleHelper.getHashCode(startAngle)) * 397 ^ SingleHelper.getHashCode(sweepAngle)) * 397
                ^ (rectData != null ? rectData.hashCode() : 0);
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, StartAngle: {1}, SweepAngle: {2}, RectData: {3}", super.toString(), startAngle,
                sweepAngle, rectData);
    }

    @Override
    public int getPayloadSize() {
        // The 12 fixed bytes equal three 4-byte values (the int brush id and two floats); rectData
        // must be set before this is called.
        return 12 + rectData.getSerializedSize();
    }
}
