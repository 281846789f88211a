/*
 * Turns a sequence of PathBuilder commands into a GraphicsPath. Each command holds a type code and
 * one or two indexes into a shared point list. buildPath walks the commands in order and carries
 * the current point and the last control point from step to step, so the order of the commands
 * defines the shape. It supports moves, lines, cubic curves, smooth curves that mirror the
 * previous control point, and figure closes; any other type code aborts with
 * NotSupportedException2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class PathBuilder {
    /**
     * Index into the point list that buildPath reads; it is -1 when the command was built without
     * one.
     */
    public int index;
    /**
     * Second point index, read only by type 1 commands; it is -1 when unset.
     */
    public int secondIndex;
    /**
     * Command code that buildPath switches on: 0 move, 1 curve, 2, 5 and 6 line, 3 smooth curve, 4
     * close.
     */
    public final int type;

    public PathBuilder(int type) {
        this.type = type;
        this.index = -1;
        this.secondIndex = -1;
    }

    public PathBuilder(int type, int index) {
        this.type = type;
        this.index = index;
        this.secondIndex = -1;
    }

    public PathBuilder(int type, int index, int secondIndex) {
        this.type = type;
        this.index = index;
        this.secondIndex = secondIndex;
    }

    /**
     * Every index that a command reads must be valid for pointList. An empty command sequence
     * returns an empty path.
     */
    public static GraphicsPath buildPath(Enumerable<PathBuilder> data, IList2<PointF2> pointList) {
        GraphicsPath vPath = new GraphicsPath();
        // These are copies, so the in-place copyTo updates below never change the shared Zero
        // value. firstPt is the current point and lastPt is the control point kept for smooth
        // curves.
        PointF2 firstPt = PointF2.Zero.copy();
        PointF2 lastPt = PointF2.Zero.copy();
        Iterator it = data.iterator();
        try {
            while (it.hasNext()) {
                PathBuilder pathBuilder = (PathBuilder) it.next();
                switch (pathBuilder.type) {
                    // Move: sets the current point without adding a segment.
                    case 0:
                        pointList.get_Item(pathBuilder.index).copyTo(firstPt);
                        break;
                    // Curve from the current point. The point at secondIndex serves as both the
                    // second control point and the end point, and it becomes the new current
                    // point. The point at index is kept in lastPt for mirroring.
                    case 1:
                        PointF2 ctr2 = pointList.get_Item(pathBuilder.index).copy();
                        PointF2 ctr1 = pointList.get_Item(pathBuilder.secondIndex).copy();
                        PointF2[] pt = {firstPt};
                        PointF2[] first_ctr = {ctr2};
                        PointF2[] second_ctr = {ctr1};
                        addCurve(vPath, pt, first_ctr, second_ctr, second_ctr);
                        pt[0].copyTo(firstPt);
                        first_ctr[0].copyTo(ctr2);
                        second_ctr[0].copyTo(ctr1);
                        ctr1.copyTo(firstPt);
                        ctr2.copyTo(lastPt);
                        break;
                    // Straight line from the current point to the indexed point, which then
                    // becomes the current point.
                    case 2:
                    case 5:
                    case 6:
                        PointF2 lineEnd = pointList.get_Item(pathBuilder.index).copy();
                        PointF2[] lineStart = {firstPt};
                        PointF2[] lineEndRef = {lineEnd};
                        addLine(vPath, lineStart, lineEndRef);
                        lineStart[0].copyTo(firstPt);
                        lineEndRef[0].copyTo(lineEnd);
                        lineEnd.copyTo(firstPt);
                        break;
                    case 3:
                        // Smooth curve: the first control point mirrors the previous one around the current point
                        PointF2 ctr12 = lastPt.copy();
                        // This computes 2*current - last: with last (1,1) and current (3,2), the
                        // control point is (5,3).
                        ctr12.X += 2.0f * (firstPt.X - ctr12.X);
                        ctr12.Y += 2.0f * (firstPt.Y - ctr12.Y);
                        PointF2 ctr22 = pointList.get_Item(pathBuilder.index).copy();
                        PointF2[] pt2 = {firstPt};
                        PointF2[] first_ctr2 = {ctr12};
                        PointF2[] second_ctr2 = {ctr22};
                        addCurve(vPath, pt2, first_ctr2, second_ctr2, second_ctr2);
                        pt2[0].copyTo(firstPt);
                        first_ctr2[0].copyTo(ctr12);
                        second_ctr2[0].copyTo(ctr22);
                        // The indexed point is both the second control point and the end point.
                        // The mirrored point, not the indexed one, is stored as lastPt for the
                        // next smooth curve.
                        ctr22.copyTo(firstPt);
                        ctr12.copyTo(lastPt);
                        break;
                    case 4:
                        // The current point is left as it was, so a following line still starts
                        // from it.
                        vPath.closeFigureIfAny();
                        break;
                    default:
                        throw new NotSupportedException2();
                }
            }
        } finally {
            // The iterator is disposed even when a command throws.
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return vPath;
    }

    private static void addLine(GraphicsPath path, PointF2[] pt1, PointF2[] pt2) {
        path.addLine(new FloatPoint(pt1[0].X, pt1[0].Y), new FloatPoint(pt2[0].X, pt2[0].Y));
    }

    private static void addCurve(GraphicsPath path, PointF2[] pt1, PointF2[] ctr1, PointF2[] ctr2, PointF2[] pt2) {
        // Cubic Bezier from pt1 through ctr1 and ctr2 to pt2; only element 0 of each array is
        // read.
        path.addBezier(new FloatPoint(pt1[0].X, pt1[0].Y), new FloatPoint(ctr1[0].X, ctr1[0].Y), new FloatPoint(ctr2[0].X, ctr2[0].Y), new FloatPoint(pt2[0].X, pt2[0].Y));
    }
}
