/*
 * Computes and draws a short connector from a set of source points to a set of target points
 * around a rectangle. tracePath picks the closest source–target pair, ignoring sources inside the
 * rectangle, then adds a snapped or offset end segment and stores the polyline in pathPoints.
 * prepareRender turns those points into line segments at the node's absolute position and draws
 * them with the chart's line style. The node reports itself visible only after setFinished(true),
 * so tracing and finishing must come before rendering for anything to appear.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.system.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

class PathRouter extends LayoutNode2 {
    /**
     * Polyline vertices in local coordinates, rebuilt from scratch by each tracePath call.
     */
    private final ItemList<FloatPoint> pathPoints;
    private final ShapeFormatter4 context;
    private boolean finished;
    /**
     * Copies of the last chosen endpoints, written only when tracePath succeeds.
     */
    private FloatPoint leftPoint = new FloatPoint();
    private FloatPoint rightPoint = new FloatPoint();

    @Override
    public boolean isVisible5() {
        return isFinished();
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setFinished(boolean value) {
        finished = value;
    }

    @Override
    public int getDepthPriority() {
        return 4;
    }

    public PathRouter(ShapeFormatter4 context) {
        this.context = context;
        pathPoints = new ItemList<FloatPoint>();
    }

    /**
     * Runs tracePath with center snapping (arrowEnd false) on a copy of the rectangle; the chosen
     * points end up in leftPoint, rightPoint and pathPoints.
     */
    public final boolean findPath(RectangleF2 entityRect, FloatPoint[] from, FloatPoint[] to) {
        FloatPoint startPoint = new FloatPoint();
        FloatPoint endPoint = new FloatPoint();
        FloatPoint[] outStart = new FloatPoint[]{startPoint}, outEnd = new FloatPoint[]{endPoint};
        boolean canDoOrthogonal = tracePath(entityRect.copy(), from, to, false, outStart, outEnd);
        outStart[0].copyTo(startPoint);
        outEnd[0].copyTo(endPoint);
        return canDoOrthogonal;
    }

    /**
     * Results come back through index 0 of resultLeft and resultRight. Both start at the origin,
     * and if either side is still at the origin the pair counts as not found, so the method
     * returns false with an empty path.
     */
    public final boolean tracePath(RectangleF2 entityRect, FloatPoint[] from, FloatPoint[] to, boolean arrowEnd, FloatPoint[] resultLeft, FloatPoint[] resultRight) {
        pathPoints.clear();
        FloatPoint.origin.copyTo(resultLeft[0]);
        FloatPoint.origin.copyTo(resultRight[0]);
        double minDistance = Double.MAX_VALUE;

        PolygonShape rectOp = new PolygonShape(entityRect.copy());
        for (FloatPoint edge : from) {
            if (!rectOp.containsPoint(edge.copy())) {
                for (FloatPoint node : to) {
                    float diffX = node.getX() - edge.getX(), diffY = node.getY() - edge.getY();
                    double distance = MathUtils.sqrt(diffX * diffX + diffY * diffY);
                    // The strict comparison keeps the first pair found among equal distances.
                    // Example: sources (0,0) and (10,0), both outside, and target (13,4) give
                    // distances 13.6 and 5, so (10,0) is chosen.
                    if (minDistance > distance) {
                        minDistance = distance;
                        node.copyTo(resultRight[0]);
                        edge.copyTo(resultLeft[0]);
                    }
                }
            }
        }

        if (FloatPoint.areNotEqual(resultRight[0], FloatPoint.origin) && FloatPoint.areNotEqual(resultLeft[0], FloatPoint.origin)) {
            pathPoints.addItem(resultLeft[0].copy());
            float length = 4.0f;
            FloatPoint intersectionPoint = new FloatPoint();
            // snap to the top or bottom edge when the source point lies within the rectangle's horizontal span
            boolean outside = false;
            {
                FloatPoint[] out = new FloatPoint[]{intersectionPoint};
                outside = arrowEnd ? snapToRectEdge(resultLeft[0].copy(), rectOp.getBounds().copy(), out) : snapToRectCenter(resultLeft[0].copy(), rectOp.getBounds().copy(), length, out);
                out[0].copyTo(intersectionPoint);
            }

            if (outside) {
                intersectionPoint.copyTo(resultRight[0]);
                pathPoints.addItem(resultRight[0].copy());
            } else if (MathUtils.absFloat(rectOp.getCenter().getX() - resultRight[0].getX()) > length) {
                FloatPoint sourcePoint;
                if ((rectOp.getCenter().getX() - resultRight[0].getX()) > 0) {
                    // Example: center x 100 and target (50,20) give a positive difference of 50,
                    // so length becomes -4. The path runs source, (46,20), (50,20), and
                    // resultRight then reports (46,20).
                    length *= -1;
                }

                sourcePoint = resultRight[0].copy();
                resultRight[0] = new FloatPoint(resultRight[0].getX() + length, resultRight[0].getY());
                pathPoints.addItem(resultRight[0].copy());
                pathPoints.addItem(sourcePoint.copy());
            } else {
                // The target lies within 4 units of the center horizontally, so a single straight
                // segment leads to it.
                pathPoints.addItem(resultRight[0].copy());
            }

            resultLeft[0].copyTo(leftPoint);
            resultRight[0].copyTo(rightPoint);

            return true;
        }

        return false;
    }

    @Override
    protected void prepareRender() {
        GraphicsPath path = new GraphicsPath();

        // Fewer than two points leave the path empty, and it is still passed on for drawing; n
        // points give n-1 segments, each shifted by the absolute offset.
        if (pathPoints.size() > 1) {
            FloatPoint pt0 = Geometry2.translate(pathPoints.get_Item(0).copy(), getAbsoluteX(), getAbsoluteY()).copy();

            for (int i = 1; i < pathPoints.size(); i++) {
                FloatPoint pt1 = Geometry2.translate(pathPoints.get_Item(i).copy(), getAbsoluteX(), getAbsoluteY()).copy();
                path.addLine(pt0.copy(), pt1.copy());
                pt1.copyTo(pt0);
            }
        }

        emitGeometry(path);
    }

    /**
     * Returns false with the origin when the source x lies outside the rectangle's left–right
     * span. Otherwise it keeps that x and projects the point onto the top edge if the source is
     * above the top, or onto the bottom edge if not.
     */
    private static boolean snapToRectEdge(FloatPoint sourcePoint, RectangleF2 rect, FloatPoint[] resultPoint) {
        FloatPoint.origin.copyTo(resultPoint[0]);
        if (!(sourcePoint.getX() >= rect.getLeft() && sourcePoint.getX() <= rect.getRight())) {
            return false;
        }

        if (sourcePoint.getY() < rect.getTop()) {
            resultPoint[0] = new FloatPoint(sourcePoint.getX(), rect.getTop());
        } else {
            resultPoint[0] = new FloatPoint(sourcePoint.getX(), rect.getBottom());
        }

        return true;
    }

    /**
     * Works like snapToRectEdge, but the span is widened by length on each side and the result is
     * placed at the horizontal center. Example: x 10, width 20 and length 4 accept source x from 6
     * to 34 and snap to x 20.
     */
    private static boolean snapToRectCenter(FloatPoint sourcePoint, RectangleF2 rect, float length, FloatPoint[] resultPoint) {
        FloatPoint.origin.copyTo(resultPoint[0]);
        float lv = (rect.getLeft() - length);
        float rv = (rect.getRight() + length);
        if (!(sourcePoint.getX() >= lv && sourcePoint.getX() <= rv)) {
            return false;
        }

        float cx = (rect.getX() + rect.getWidth() / 2.0f);
        if (sourcePoint.getY() < rect.getTop()) {
            resultPoint[0] = new FloatPoint(cx, rect.getTop());
        } else {
            resultPoint[0] = new FloatPoint(cx, rect.getBottom());
        }

        return true;
    }

    /**
     * Draws with the series line format, a line color from the chart style and an empty fill
     * color. The color index is 1 when style+1 exceeds 40 (style 40 gives 1, style 39 gives 0).
     * The cast throws if the series line format is not a LineFormat4.
     */
    private void emitGeometry(GraphicsPath path) {
        ChartSeries token = context.getContext();
        LineFormat4 lineFmt = (LineFormat4) ((CellCollection) token.getLine().getSeries()).getLineStyle().getFormat();
        ShapeRenderer5.renderOnCanvas(token.getChart().getStyleInfo().getLineColor(token.getChart().getStyleInfo().getStyle() + 1 > 40 ? (byte) 1 : (byte) 0).duplicate().duplicate(), ArgbColor.EMPTY.duplicate(), token.getChart(), path, lineFmt, null, null);
    }
}
