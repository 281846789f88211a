/*
 * Record describing a curve as a tension, a point count and an array of point records, with flag
 * tests for whether points and tension are present. The object type comes from the header's flags
 * byte. Equality compares tension, count and points but not the header. The payload size is 8
 * bytes plus the serialized size of every point.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.brush.DataRecordBase;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class CurveData extends AbstractPayloadRecord {
    private float tension;

    private int count;

    private DataRecordBase[] points;

    public CurveData() {
        setType( (short) 16407);
    }

    public CurveData(RecordHeader header) {
        super(header);
    }

    public final byte getObjectType() {
        return getFlagsByte();
    }

    /**
     * Delegates to isFlagSet with bit index 14; RectangleArray and RectangleArrayL use the same
     * index for their data flag.
     */
    public final boolean hasPoints() {
        return isFlagSet(14);
    }

    /**
     * Uses bit index 11 of the flags.
     */
    public final boolean hasTension() {
        return isFlagSet(11);
    }

    public final float getTension() {
        return tension;
    }

    public final void setTension(float tension) {
        this.tension = tension;
    }

    public final int getCount() {
        return count;
    }

    /**
     * count is stored separately from points; nothing here keeps it equal to points.length.
     */
    public final void setCount(int count) {
        this.count = count;
    }

    public final DataRecordBase[] getPoints() {
        return points;
    }

    public final void setPoints(DataRecordBase[] value) {
        points = value;
    }

    @Override
    public String toString() {
        MutableString str = new MutableString();
        str.appendString("[");
        // A null points array is treated as empty, giving "[]"; otherwise every item is followed
        // by ", ", so two points print as "[p1, p2, ]".
        for (DataRecordBase item : points != null ? points : new DataRecordBase[0]) {
            str.appendObject(item);
            str.appendString(", ");
        }
        str.appendString("]");

        return StringUtil.format("{0}, Tension: {1}, Count: {2}, PointData: {3}",
                super.toString(), tension, count, str);
    }

    protected final boolean sameAs(CurveData other) {
        // FloatUtil.areEqual decides tension equality, and the header is not compared.
        return FloatUtil.areEqual(tension, other.tension)
                && count == other.count
                && GeometryHelper.arraysEqual(points, other.points);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return sameAs((CurveData) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = FloatUtil.getHashCode(tension);
        hashCode = (hashCode * 397) ^ count;
        // Each field is folded in by multiplying the running hash by 397 and then XOR-ing; a null
        // points array contributes 0.
        hashCode = (hashCode * 397) ^ (points != null ? SystemArray.wrap(points).hashCode() : 0);
        return hashCode;
    }

    @Override
    public int getPayloadSize() {
        // The base is 8 bytes; with two points each reporting a serialized size of 8, the total is
        // 8 + 8 + 8 = 24, and null points leave just 8.
        int size = 8;
        if (points != null) {
            for (DataRecordBase point : getPoints()) {
                size += point.getSerializedSize();
            }
        }
        return size;
    }
}
