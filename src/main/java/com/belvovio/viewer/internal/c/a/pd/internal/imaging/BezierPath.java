/*
 * Holds a run of cubic Bezier segments decoded from a command, kept as four parallel arrays in
 * which index i of each gives one segment's start, two control points and end. The static read
 * method takes the path type first, sizes the arrays from the bytes left in the reader's stream,
 * and then fills them in stream order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.cgm.PointAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandReader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;

/// <summary>
/// Represents the concrete Bezier curve created by commands.
/// </summary>
public class BezierPath extends Command {
    /**
     * read gives all four arrays one shared length, so code that walks a path can index them with
     * a single counter.
     */
    private PointF2[] startPoints;
    private PointF2[] firstControls;
    private PointF2[] secondControls;
    private PointF2[] endPoints;

    /// <summary>
    /// 1 - uncontinuous (BEZIER), 2 - continuous (CONBEZIER).
    /// </summary>
    private int pathType;

    public BezierPath() {
        super(4, 26);
    }

    public int getPathType() {
        return this.pathType;
    }

    public void setPathType(int value) {
        this.pathType = value;
    }

    public PointF2[] getStartPoints() {
        return this.startPoints;
    }

    public void setStartPoints(PointF2[] value) {
        this.startPoints = value;
    }

    public PointF2[] getFirstControls() {
        return this.firstControls;
    }

    public void setFirstControls(PointF2[] value) {
        this.firstControls = value;
    }

    public PointF2[] getSecondControls() {
        return this.secondControls;
    }

    public void setSecondControls(PointF2[] value) {
        this.secondControls = value;
    }

    public PointF2[] getEndPoints() {
        return this.endPoints;
    }

    public void setEndPoints(PointF2[] value) {
        this.endPoints = value;
    }

    /**
     * The type index is consumed before the remaining bytes are measured, so the segment count
     * covers only the point data that follows it.
     */
    public static BezierPath read(CommandReader reader) {
        BezierPath obj = new BezierPath();
        obj.setPathType((int) reader.readIndex().getValue());
        // With type 1, 64 remaining bytes and an 8-byte point give 64 / 8 = 8 points and 8 / 4 = 2
        // segments; integer division drops any bytes that don't fill a whole segment.
        if (obj.getPathType() == 1) {
            // Each segment stores four points of its own
            int counts = (int) ((reader.getStream().getLength() - reader.getStream().getPosition()) /
                    PointAttribute.getByteSize(reader.getSettings())) / (4);
            obj.setStartPoints((PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), counts)));
            obj.setFirstControls((PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), counts)));
            obj.setSecondControls((PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), counts)));
            obj.setEndPoints((PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), counts)));
            // Each segment is laid out as start, first control, second control, end, so these four
            // reads must stay in this order.
            for (int i = 0; i < counts; i++) {
                reader.readPoint().getValue().copyTo(obj.getStartPoints()[i]);
                reader.readPoint().getValue().copyTo(obj.getFirstControls()[i]);
                reader.readPoint().getValue().copyTo(obj.getSecondControls()[i]);
                reader.readPoint().getValue().copyTo(obj.getEndPoints()[i]);
            }
        } else if (obj.getPathType() == 2) {
            // Segments share their start with the previous end, so only the first start point is stored
            int counts = (int) (((reader.getStream().getLength() - reader.getStream().getPosition()) - 1) /
                    PointAttribute.getByteSize(reader.getSettings())) / (3);
            // For type 2, one byte is taken off before dividing and the points are grouped in
            // threes, e.g. 57 bytes at 8 per point give (57 - 1) / 8 = 7 points and 7 / 3 = 2
            // segments.
            obj.setStartPoints((PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), counts)));
            obj.setFirstControls((PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), counts)));
            obj.setSecondControls((PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), counts)));
            obj.setEndPoints((PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), counts)));
            for (int i = 0; i < counts; i++) {
                // Segment 0 reads its start from the stream and later segments reuse the previous
                // end, so the stream advances four points for the first segment and three for each
                // one after.
                if (i == 0) {
                    reader.readPoint().getValue().copyTo(obj.getStartPoints()[i]);
                } else {
                    // Slot i - 1 is already filled here, because the end point is the last value
                    // each iteration reads.
                    obj.getEndPoints()[i - 1].copyTo(obj.getStartPoints()[i]);
                }

                reader.readPoint().getValue().copyTo(obj.getFirstControls()[i]);
                reader.readPoint().getValue().copyTo(obj.getSecondControls()[i]);
                reader.readPoint().getValue().copyTo(obj.getEndPoints()[i]);
            }
        }
        // Any path type other than 1 or 2 returns an object with only the type set and all four
        // arrays left null.
        return obj;
    }
}
