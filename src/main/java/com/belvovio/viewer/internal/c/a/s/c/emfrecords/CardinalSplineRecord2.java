/*
 * Describes a cardinal spline by a tension, an offset, a segment count, a separate count and an
 * array of point records. The payload size is a fixed 16 bytes plus the serialized size of each
 * point. Equality and hashing use the same five fields and ignore the header. No code ties count
 * to the length of pointData, and no setter keeps the two in step.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.rendering.core.graphics.drawing.collections.Arrays;
import com.belvovio.viewer.internal.brush.DataRecordBase;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.rendering.core.graphics.system.runtime.MyArrays;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class CardinalSplineRecord2 extends AbstractPayloadRecord {
    /**
     * Gets a value indicating whether flag bit 14 is set.
     */
    public final boolean isExtended() {
        return isFlagSet(14);
    }

    /**
     * Gets the data flags.
     */
    public final byte getDataFlags() {
        return getFlagsByte();
    }

    private float tension;
    public final float getTension() {
        return tension;
    }

    public final void setTension(float value) {
        tension = value;
    }

    private int offset22;
    public final int getOffset() {
        return offset22;
    }

    public final void setOffset(int value) {
        offset22 = value;
    }

    private int numSegments;
    public final int getNumSegments() {
        return numSegments;
    }

    public final void setNumSegments(int value) {
        numSegments = value;
    }

    private int count;
    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    private DataRecordBase[] pointData;
    public final DataRecordBase[] getPointData() {
        return pointData;
    }

    public final void setPointData(DataRecordBase[] value) {
        pointData = value;
    }

    public CardinalSplineRecord2() {
        setType((short) 16408);
    }

    public CardinalSplineRecord2(RecordHeader baseHeader) {
        super(baseHeader);
    }

    @Override
    public String toString() {
        MutableString builder = new MutableString();
        builder.appendString("[");
        if (pointData != null) {
            // Every point, including the last, is followed by ", ", so two points print as "[a, b,
            // ]" and a null array prints as "[]".
            for (DataRecordBase point : pointData) {
                builder.appendObject(point);
                builder.appendString(", ");
            }
        }

        builder.appendString("]");
        return StringUtil.format("{0}, Offset: {1}, NumSegments: {2}, Tension: {3}, Count: {4}, PointData: {5}", super.toString(), offset22, numSegments, tension, count, builder);
    }

    protected final boolean equalsFields(CardinalSplineRecord2 other) {
        // Header flags, including bit 14, are not compared, so records that differ only in their
        // flags are equal.
        boolean result = offset22 == other.offset22 && numSegments == other.numSegments && FloatUtil.areEqual(tension, other.tension) && count == other.count && Arrays.equals(pointData, other.pointData);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if ((ObjectUtils.getTypeHandle(obj)) != (ObjectUtils.getTypeHandle(this)))
            return false;
        return equalsFields((CardinalSplineRecord2) obj);
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result times 397 XOR the field: with offset 1 and numSegments
        // 2, the first step gives 397 ^ 2 = 399. A null pointData contributes 0.
        int result = offset22;
        result = (result * 397) ^ numSegments;
        result = (result * 397) ^ (FloatUtil.getHashCode(tension));
        result = (result * 397) ^ count;
        result = (result * 397) ^ ((pointData != null) ? MyArrays.wrap(pointData).hashCode() : 0);
        return result;
    }

    @Override
    public int getPayloadSize() {
        // The fixed 16 bytes come before the points. A null array yields exactly 16, and every
        // element must be non-null because its size is read; two 8-byte points give 32.
        int size = 16;
        if (pointData != null) {
            for (DataRecordBase point : getPointData()) {
                size += point.getSerializedSize();
            }
        }

        return size;
    }
}
