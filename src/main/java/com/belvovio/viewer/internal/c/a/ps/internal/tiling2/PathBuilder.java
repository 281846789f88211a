/*
 * Converts an outline's points and per-point type bytes into a GraphicsPath of figures made of
 * line and cubic Bezier segments. A four-slot point buffer keeps the current start point in slot 0
 * and collects Bezier points until four are present. A type 0 point opens a new figure. A point
 * with bit 7 set closes it, after which a segment point needs another type 0 point before it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiling2;

import com.belvovio.viewer.internal.drawing7.GraphicsPath;
import com.belvovio.viewer.internal.drawing7.HandlerList;
import com.belvovio.viewer.internal.core.drawing.ps.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.core.drawing.ps.internal.geometry.PathPoint;
import com.belvovio.viewer.internal.core.drawing.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.core.drawing.ps.internal.outline.OutlineBuffer;
import com.belvovio.viewer.internal.core.drawing.ps.segments.BezierSegment;
import com.belvovio.viewer.internal.core.drawing.ps.segments.LineSegment;

public final class PathBuilder {
    public static GraphicsPath buildPath(OutlineBuffer outlineBuffer) {
        GraphicsPath result = new GraphicsPath();

        HandlerList figure = null;
        // Slot 0 always holds the last end point, which is where the next segment starts.
        PointF2[] buf = (PointF2[]) Array2.toJavaArray(Array2.createInstance(TypeHelper.typeOf(PointF2.class), 4));
        int bufPos = 0;

        int count = outlineBuffer.getPointCount();
        PathPoint[] pathData = outlineBuffer.getPoints();
        byte[] pathTypes = outlineBuffer.getPointTypes();

        // Type 0 starts a new figure; bit 0 ends a segment, bits 0 and 1 together
        // mark a Bezier point, bit 7 closes the current figure.
        for (int i = 0; i < count; i++) {
            PointF2 curPoint = new PointF2(pathData[i].getX(), pathData[i].getY());
            // Masked to 0..255 so that the bit 7 test works on the unsigned value.
            int curType = pathTypes[i] & 0xFF;

            // Nonzero types with bit 0 clear match neither branch, so those points are skipped.
            if (curType == 0) {
                figure = new HandlerList();
                result.addFigure(figure);
                // Starting a figure discards any unfinished Bezier points left in the buffer.
                bufPos = 0;
                curPoint.copyTo(buf[bufPos++]);
            } else if ((curType & 0x01) == 0x01) {
                if (figure == null) {
                    throw new NullPointerException("Wrong logic, figure must be not null!");
                }
                // Example: types 0,3,3,3 put the start point and three more points into slots
                // 0..3. The fourth point fills the buffer and emits one Bezier segment, and its
                // last point then seeds slot 0 for the next curve.
                if ((curType & 0x03) == 0x03) {
                    curPoint.copyTo(buf[bufPos++]);

                    if (bufPos == 4) {
                        figure.addSegment(new BezierSegment(buf));
                        // A fresh array is allocated so that later points are not written into the
                        // array just passed to the segment.
                        buf = (PointF2[]) Array2.toJavaArray(Array2.createInstance(TypeHelper.typeOf(PointF2.class), 4));

                        curPoint.copyTo(buf[0]);
                        bufPos = 1;
                    }
                } else {
                    // Because bufPos is reset to 1, any partly collected Bezier points are dropped
                    // here.
                    figure.addSegment(new LineSegment(new PointF2[]{buf[0].clone(), curPoint.clone()}));
                    curPoint.copyTo(buf[0]);
                    bufPos = 1;
                }

                // Closing clears figure, so a later segment point with no preceding type 0 throws
                // the exception above.
                if ((curType & 0x80) == 0x80) {
                    figure.setClosed(true);
                    figure = null;
                }
            }
        }

        return result;
    }
}
