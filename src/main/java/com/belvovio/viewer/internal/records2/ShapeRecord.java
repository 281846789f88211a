/*
 * A record of type code 37 tied to an ObjectId, carrying an array of points and a FillState
 * format. The one-argument constructor starts with an empty point array instead of null.
 * ShapeRecordReader then fills in the points and the format.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.flags.TypeCast;

public class ShapeRecord extends TypedRecord<ObjectId> {
    private FloatPoint[] points;

    public ShapeRecord(ObjectId source, FloatPoint[] points) {
        super(37, source);
        setPoints(points);
    }

    public ShapeRecord(ObjectId source) {
        // A zero-length array, so getPoints returns an empty array rather than null until points
        // are set.
        this(source, (FloatPoint[]) ((FloatPoint[]) SystemArray.dataOf(SystemArray.newArray(TypeCast.<FloatPoint>typeOf(FloatPoint.class), 0))));
    }

    public final FloatPoint[] getPoints() {
        return this.points;
    }

    public final void setPoints(FloatPoint[] value) {
        this.points = value;
    }

    private FillState format;

    public final FillState getFormat() {
        return format;
    }

    public final void setFormat(FillState value) {
        format = value;
    }

}
