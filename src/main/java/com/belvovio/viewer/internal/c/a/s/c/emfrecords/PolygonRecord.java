/*
 * Holds a polygon record as a stored point count and an array of point records on the payload
 * record base. toString lists the points, and equality and hashing use the count and the array.
 * The payload size is four bytes plus each point's serialized size. The count is never derived
 * from the array, and nothing here ties the two together.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.brush.DataRecordBase;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PolygonRecord extends AbstractPayloadRecord {
    private int count;
    private DataRecordBase[] points;

    public PolygonRecord() {
        setType((short) 16409);
    }

    public PolygonRecord(RecordHeader header) {
        super(header);
    }

    public final boolean isFlag14Set() {
        return isFlagSet(14);
    }

    public final boolean isFlag11Set() {
        return isFlagSet(11);
    }

    /**
     * Gives the same value as getFlagsByte: the low eight bits of the header flags.
     */
    public final byte getLowFlagsValue() {
        return getFlagsByte();
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final DataRecordBase[] getPoints() {
        return points;
    }

    public final void setPoints(DataRecordBase[] value) {
        points = value;
    }

    /**
     * Each point is followed by ", ", the last one too, so two points print as "[p1, p2, ]"; the
     * array must be set.
     */
    @Override
    public String toString() {
        MutableString b = new MutableString();
        b.appendString("[");
        for (DataRecordBase point : points) {
            b.appendObject(point);
            b.appendString(", ");
        }
        b.appendString("]");
        return StringUtil.format("{0}, Count: {1}, PointData: {2}", super.toString(), count, b);
    }

    protected final boolean equalsPolygon(PolygonRecord obj) {
        return count == obj.count && GeometryHelper.arraysEqual(points, obj.points);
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
        return equalsPolygon((PolygonRecord) obj);
    }

    @Override
    public int hashCode() {
        return (count * 397) ^ (points != null ? SystemArray.wrap(points).hashCode() : 0);
    }


    /**
     * With a null array only the four count bytes remain; two points of 8 bytes each make 20.
     */
    @Override
    public int getPayloadSize() {
        int size = 4;
        if (points != null) {
            for (DataRecordBase point : getPoints()) {
                size += point.getSerializedSize();
            }
        }
        return size;
    }
}
