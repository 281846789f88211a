/*
 * Holds one arc record: a start angle, a sweep angle and a bounding rectangle on the payload
 * record base, and reports the byte size of its payload. The setters normalise or range-check the
 * angles as they are stored. Equality, hashing and text output all read the same three fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ArcRecord extends AbstractPayloadRecord {
    private float startAngle;
    private float sweepAngle;
    private com.belvovio.viewer.internal.brush.RectangleRecord rect;

    public ArcRecord() {
        setType((short) 16401);
    }

    public ArcRecord(RecordHeader header) {
        super(header);
    }

    public final boolean isFlag14Set() {
        return isFlagSet(14);
    }

    public final byte getRecordFlags() {
        return getFlagsByte();
    }

    public final float getStartAngle() {
        return startAngle;
    }

    /**
     * A negative start is shifted once by 360, so -90 is stored as 270; non-negative values are
     * kept as given.
     */
    public final void setStartAngle(float value) {
        startAngle = value < 0 ? 360 + value : value;
    }

    public final float getSweepAngle() {
        return sweepAngle;
    }

    /**
     * Accepts -360 through 360 inclusive; anything outside that range throws before the field
     * changes, so the old sweep stays.
     */
    public final void setSweepAngle(float value) {
        if (value < -360 || value > 360) {
            throw new com.belvovio.viewer.internal.core.imaging.engine.exceptions.ArgumentOutOfRangeException2("value");
        }
        sweepAngle = value;
    }

    public final com.belvovio.viewer.internal.brush.RectangleRecord getRect() {
        return rect;
    }

    public final void setRect(com.belvovio.viewer.internal.brush.RectangleRecord value) {
        rect = value;
    }

    /**
     * Compares only the angles and the rectangle; header type, flags and sizes play no part.
     */
    protected final boolean equalsArc(ArcRecord obj) {
        return FloatUtil.areEqual(startAngle, obj.startAngle)
                && FloatUtil.areEqual(sweepAngle, obj.sweepAngle)
                && ObjectUtils.equalsValue(rect, obj.rect);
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
        return equalsArc((ArcRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = FloatUtil.hashOf(startAngle);
        hashCode = (hashCode * 397) ^ FloatUtil.hashOf(sweepAngle);
        hashCode = (hashCode * 397) ^ (rect != null ? rect.hashCode() : 0);
        return hashCode;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, StartAngle: {1}, SweepAngle: {2}, RectData: {3}", super.toString(), startAngle, sweepAngle, rect);
    }

    /**
     * Eight bytes for the two float angles plus the rectangle's own serialized size, so rect must
     * be set first.
     */
    @Override
    public int getPayloadSize() {
        return 8 + rect.getSerializedSize();
    }
}
