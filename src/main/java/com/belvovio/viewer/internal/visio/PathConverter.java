/*
 * Rebuilds the segments of a PathBuilder's PathIterator as a PathShape. Each move-to creates a
 * fresh GraphicsPath that is handed to the shape through setPath, and quadratic and cubic segments
 * are added to it as BezierPath curves. Consecutive line-to points are buffered in pf and flushed
 * as one PathGeometry2 polyline whenever a curve, a close, a new move-to or the end of iteration
 * arrives. The shared pen position prevX/prevY links each segment to the one before it.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.PathBuilder;
import com.belvovio.viewer.internal.pdf.objects3.BezierPath;
import com.belvovio.viewer.internal.pdf.objects3.CubicBezier;
import com.belvovio.viewer.internal.pdf.objects3.GraphicsPath;
import com.belvovio.viewer.internal.pdf.objects3.PathGeometry2;
import com.belvovio.viewer.internal.pdf.objects3.PathShape;
import com.belvovio.viewer.internal.visio.rendering.diagnostics.ExceptionLogger;

import java.awt.geom.PathIterator;

/**
 * Converts a PathBuilder to the PathShape type
 */
public class PathConverter {

    public static PathShape convertPath(PathBuilder pathBuilder) {
        PathIterator p = pathBuilder.getPathIterator(null);

        // Move-to point of the current subpath; a close sends the pen back here.
        double startX = 0;
        double startY = 0;
        double ctrl1X = 0;
        double ctrl1Y = 0;
        double ctrl2X = 0;
        double ctrl2Y = 0;
        double ctrl3X;
        double ctrl3Y;
        PathShape converted = null;
        GraphicsPath gp = null;
        // Every coordinate is multiplied by scale; at 1, points pass through unchanged.
        float scale = 1;

        try {
            converted = new PathShape();
            double[] coord = new double[6];
            // Current pen position, used as the start of the next curve.
            double prevX = 0;
            double prevY = 0;
            // Number of line-to points currently buffered in pf; pf may still hold stale entries
            // past this count.
            int count = 0;
            PointF2[] pf = new PointF2[4];

            // first point of the pending polyline
            double previousPointX = 0;
            double previousPointY = 0;

            while (!p.isDone()) {
                switch (p.currentSegment(coord)) {
                    case PathIterator.SEG_QUADTO:
                        // Pending line points are flushed first so the geometry is added in path
                        // order.
                        if (count > 0) {
                            addPolyline(gp, new PointF2(previousPointX, previousPointY), pf, count, scale);
                            count = 0;
                        }

                        // quadratic control point expressed as two cubic control points
                        ctrl1X = (coord[0] + (prevX - coord[0]) / 3);
                        // Degree elevation puts each cubic control two thirds of the way from an
                        // endpoint toward the quadratic control: prev (0,0), control (3,3), end
                        // (6,0) gives (2,2) and (4,2).
                        ctrl1Y = (coord[1] + (prevY - coord[1]) / 3);
                        ctrl2X = (coord[0] + (coord[2] - coord[0]) / 3);
                        ctrl2Y = (coord[1] + (coord[3] - coord[1]) / 3);

                        CubicBezier cubicBezier = new CubicBezier();
                        cubicBezier.setStart(new PointF2(prevX * scale, prevY * scale));
                        cubicBezier.setControl1(new PointF2(ctrl1X * scale, ctrl1Y * scale));
                        cubicBezier.setControl2(new PointF2(ctrl2X * scale, ctrl2Y * scale));
                        cubicBezier.setEnd(new PointF2(coord[2] * scale, coord[3] * scale));
                        gp.addBezier(new BezierPath(cubicBezier));
                        prevX = coord[2];
                        prevY = coord[3];

                        // A polyline that follows starts at the end of this curve.
                        previousPointX = prevX;
                        previousPointY = prevY;

                        break;
                    case PathIterator.SEG_CLOSE:
                        if (count > 0) {
                            addPolyline(gp, new PointF2(previousPointX, previousPointY), pf, count, scale);
                        }
                        gp.setClosed(true);
                        count = 0;
                        prevX = startX;
                        prevY = startY;
                        break;
                    case PathIterator.SEG_CUBICTO:
                        if (count > 0) {
                            addPolyline(gp, new PointF2(previousPointX, previousPointY), pf, count, scale);
                        }
                        count = 0;
                        ctrl1X = coord[0];
                        ctrl1Y = coord[1];
                        ctrl2X = coord[2];
                        ctrl2Y = coord[3];
                        ctrl3X = coord[4];
                        ctrl3Y = coord[5];

                        CubicBezier cubicBezier2 = new CubicBezier();
                        cubicBezier2.setStart(new PointF2(prevX * scale, prevY * scale));
                        cubicBezier2.setControl1(new PointF2(ctrl1X * scale, ctrl1Y * scale));
                        cubicBezier2.setControl2(new PointF2(ctrl2X * scale, ctrl2Y * scale));
                        cubicBezier2.setEnd(new PointF2(ctrl3X * scale, ctrl3Y * scale));
                        gp.addBezier(new BezierPath(cubicBezier2));
                        prevX = ctrl3X;
                        prevY = ctrl3Y;

                        previousPointX = prevX;
                        previousPointY = prevY;

                        break;
                    case PathIterator.SEG_LINETO:
                        // appendPoint can return a larger array, so pf is reassigned;
                        // previousPoint stays put because the run's polyline starts before its
                        // first line-to.
                        pf = appendPoint(pf, count++, (float) coord[0], (float) coord[1]);
                        prevX = coord[0];
                        prevY = coord[1];

                        break;
                    case PathIterator.SEG_MOVETO:
                        if (count > 0) {
                            addPolyline(gp, new PointF2(previousPointX, previousPointY), pf, count, scale);
                            count = 0;
                        }
                        // A new move-to begins a new GraphicsPath whose origin is the move-to
                        // point.
                        gp = new GraphicsPath();
                        gp.setClosed(false);
                        converted.setPath(gp);
                        startX = coord[0];
                        startY = coord[1];
                        gp.setOrigin(new PointF2(startX * scale, startY * scale));

                        previousPointX = coord[0];
                        previousPointY = coord[1];

                        prevX = coord[0];
                        prevY = coord[1];
                        break;

                }
                p.next();
            }
            // Line points still buffered when iteration ends are emitted here.
            if (count > 0) {
                addPolyline(gp, new PointF2(previousPointX, previousPointY), pf, count, scale);
            }
        } catch (Exception ex) {
            // On any exception, including one raised while gp is still null because no move-to
            // came first, the error is logged and the partly built shape is returned.
            ExceptionLogger.log(ex);
        }
        return converted;
    }

    /**
     * Stores (x, y) in slot count, doubling the array when it is full: with length 4 and count 4,
     * a length-8 copy is made and slot 4 is filled. Existing PointF2 objects are overwritten in
     * place, since the buffer is reused across flushes.
     */
    private static PointF2[] appendPoint(PointF2[] pf, int count, float x, float y) {
        PointF2[] opf = null;
        PointF2[] rpf = pf;
        if (count >= pf.length) {
            opf = rpf;
            rpf = new PointF2[count << 1];
            System.arraycopy(opf, 0, rpf, 0, pf.length);
        }
        if (rpf[count] == null) {
            rpf[count] = new PointF2(x, y);
        } else {
            rpf[count].setX(x);
            rpf[count].setY(y);
        }
        return rpf;
    }

    /**
     * Emits the start point followed by the first count buffered points, all scaled, as one flat
     * x,y array: start (0,0) with points (1,0) and (1,1) yields [0, 0, 1, 0, 1, 1].
     */
    private static void addPolyline(GraphicsPath gp, PointF2 startPoint, PointF2[] pts, int count, double scale) throws Exception {
        PointF2[] points = new PointF2[count + 1];
        points[0] = new PointF2(startPoint.getX() * scale, startPoint.getY() * scale);
        for (int i = 1; i <= count; i++) {
            points[i] = new PointF2(pts[i - 1].getX() * scale, pts[i - 1].getY() * scale);
        }
        float[] coords = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            coords[i * 2] = points[i].getX();
            coords[i * 2 + 1] = points[i].getY();
        }
        gp.addGeometry(new PathGeometry2(coords));
    }
}
