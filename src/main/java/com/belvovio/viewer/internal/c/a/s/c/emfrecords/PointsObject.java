/*
 * Holds a points record: a count and an array of point records. The flags byte is exposed as an
 * object id, and flag bits 11, 13 and 14 are readable. Unlike PathPointsObject it has no brush id,
 * and its count is stored without a range check. equals and hashCode use count and array only,
 * toString lists the points, and getPayloadSize adds each point's size to 4 fixed bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.DataRecordBase;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.components.libs.drawing.formats.util.ArrayHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PointsObject extends AbstractPayloadRecord {
    private long count;
    private DataRecordBase[] pointData;

    public PointsObject() {
        setType((short) 16397);
    }

    public PointsObject(RecordHeader recordHeader) {
        super(recordHeader);
    }

    public final byte getObjectId() {
        // The object id is the flags byte read directly; this class offers no setter for it.
        return getFlagsByte();
    }

    public final boolean isFlag14() {
        return isFlagSet(14);
    }

    public final boolean isFlag11() {
        return isFlagSet(11);
    }

    public final boolean isFlag13() {
        return isFlagSet(13);
    }

    public final long getCount() {
        return count;
    }

    public final void setCount(long value) {
        count = value;
    }

    public final DataRecordBase[] getPointData() {
        return pointData;
    }

    public final void setPointData(DataRecordBase[] value) {
        pointData = value;
    }

    @Override
    public String toString() {
        // Builds the list the same way as ImageObject: each point is followed by ", ", so two
        // points print as "[a, b, ]".
        MutableString pointDataString = new MutableString();
        pointDataString.appendString("[");
        for (DataRecordBase pdr : getPointData()) {
            pointDataString.appendObject(pdr);
            pointDataString.appendString(", ");
        }
        pointDataString.appendString("]");

        return StringUtil.format("{0}, Count: {1}, PointData: {2}", super.toString(), count, pointDataString);
    }

    protected final boolean isEqualTo(PointsObject other) {
        // Flags and object id are ignored, so two records with equal counts and equal point arrays
        // compare equal even if their flags differ.
        return count == other.count && ArrayHelper.areEqual(pointData, other.pointData);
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
        return isEqualTo((PointsObject) object);
    }

    @Override
    public int hashCode() {
        // The count is narrowed to int and multiplied by 397 before the array hash is XORed in; a
        // null array contributes 0.
        return ((int) count) * 397 ^ (pointData != null ? SystemArray.wrap(pointData).hashCode() : 0);
    }

    @Override
    public int getPayloadSize() {
        // 4 fixed bytes plus each point record's serialized size; a null array leaves 4.
        int payloadSize = 4;
        if (getPointData() != null) {
            for (DataRecordBase pdr : getPointData()) {
                payloadSize += pdr.getSerializedSize();
            }
        }
        return payloadSize;
    }
}
