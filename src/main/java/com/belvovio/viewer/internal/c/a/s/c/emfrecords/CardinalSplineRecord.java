/*
 * Holds a curve record built on a brush-id record: a tension, a stored point count and an array of
 * point records. Nothing here derives the count from the array length or ties the two together.
 * Equality combines the inherited isEqualTo check with the tension, the count and GeometryHelper's
 * array comparison, and the hash starts from the brush id. The payload size sums twelve fixed
 * bytes with each point's serialized size.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.brush.DataRecordBase;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class CardinalSplineRecord extends BrushIdObject {
    private float tension;
    private int count;
    private com.belvovio.viewer.internal.brush.DataRecordBase[] points;

    public CardinalSplineRecord() {
        setType((short) 16406);
    }

    public CardinalSplineRecord(RecordHeader header) {
        super(header);
    }

    public final boolean isFlag14Set() {
        return isFlagSet(14);
    }

    public final boolean isFlag13Set() {
        return isFlagSet(13);
    }

    public final boolean isFlag11Set() {
        return isFlagSet(11);
    }

    public final float getTension() {
        return tension;
    }

    public final void setTension(float value) {
        tension = value;
    }

    public final int getCount() {
        return count;
    }

    /**
     * Stored as given; nothing here checks it against points.length.
     */
    public final void setCount(int value) {
        count = value;
    }

    public final com.belvovio.viewer.internal.brush.DataRecordBase[] getPoints() {
        return points;
    }

    public final void setPoints(com.belvovio.viewer.internal.brush.DataRecordBase[] value) {
        points = value;
    }

    @Override
    public String toString() {
        // Unset points print as "[]". Every point is followed by ", ", the last one included.
        MutableString b = new MutableString();
        b.appendString("[");
        for (DataRecordBase point : points != null ? points : new DataRecordBase[0]) {
            b.appendObject(point);
            b.appendString(", ");
        }
        b.appendString("]");
        return StringUtil.format("{0}, Tension: {1}, Count: {2}, PointData: {3}", super.toString(), tension, count, b);
    }

    /**
     * Points go through GeometryHelper.arraysEqual and the count is compared on its own, so equal
     * arrays with different counts still differ.
     */
    protected final boolean equalsCurve(CardinalSplineRecord obj) {
        return super.isEqualTo(obj)
                && FloatUtil.areEqual(tension, obj.tension)
                && count == obj.count
                && GeometryHelper.arraysEqual(points, obj.points);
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
        return equalsCurve((CardinalSplineRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = getBrushId();
        hashCode = (hashCode * 397) ^ FloatUtil.hashOf(tension);
        hashCode = (hashCode * 397) ^ count;
        // A null point array adds 0 to the hash.
        hashCode = (hashCode * 397) ^ (points != null ? SystemArray.wrap(points).hashCode() : 0);
        return hashCode;
    }

    /**
     * A null array counts as no points and gives 12; three points of 8 bytes each give 36. Every
     * element must be non-null.
     */
    @Override
    public int getPayloadSize() {
        int size = 12;
        if (getPoints() != null) {
            for (DataRecordBase point : getPoints()) {
                size += point.getSerializedSize();
            }
        }
        return size;
    }
}
