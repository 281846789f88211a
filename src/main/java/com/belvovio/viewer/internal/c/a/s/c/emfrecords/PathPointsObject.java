/*
 * Holds a path-points record: a brush id from BrushIdObject, a point count and an array of point
 * records. setCount enforces a lower bound on the count. The array is stored as given, with no
 * check against the count. Equality and hashing use brush id, count and array, and getPayloadSize
 * adds each point record's size to 8 fixed bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.components.libs.drawing.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.brush.DataRecordBase;
import com.belvovio.viewer.internal.components.libs.drawing.formats.util.ArrayHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PathPointsObject extends BrushIdObject {
    private long count;
    private DataRecordBase[] pointData;

    public PathPointsObject() {
        setType((short) 16396);
    }

    public PathPointsObject(RecordHeader recordHeader) {
        super(recordHeader);
    }

    public final boolean isFlag14() {
        return isFlagSet(14);
    }

    public final boolean isFlag13() {
        return isFlagSet(13);
    }

    public final long getCount() {
        return count;
    }

    public final void setCount(long value) {
        // The count is read as an unsigned 32-bit value and must be at least 3
        if ((value & 4294967295L) < 3) {
            throw new ArgumentOutOfRangeException2("value");
        }
        count = value;
    }

    public final DataRecordBase[] getPointData() {
        return pointData;
    }

    public final void setPointData(DataRecordBase[] value) {
        pointData = value;
    }

    protected final boolean isEqualTo(PathPointsObject other) {
        // Compares brush id, count and points directly; the base record's flags take no part.
        return getBrushId() == other.getBrushId() && count == other.count && ArrayHelper.areEqual(pointData, other.pointData);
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
        return isEqualTo((PathPointsObject) object);
    }

    @Override
    public int hashCode() {
        // The count is narrowed to int before mixing, so counts that differ only above bit 31 hash
        // alike.
        return ((getBrushId() * 397) ^ (int) count) * 397 ^ (pointData != null ? SystemArray.wrap(pointData).hashCode() : 0);
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, Count: {1}, PointData: {2}", super.toString(), count, pointData);
    }

    @Override
    public int getPayloadSize() {
        // Starts from 8 fixed bytes; three 8-byte points would give 8 + 24 = 32, and a null array
        // leaves 8.
        int payloadSize = 8;
        if (getPointData() != null) {
            for (DataRecordBase pdr : getPointData()) {
                payloadSize += pdr.getSerializedSize();
            }
        }
        return payloadSize;
    }
}
