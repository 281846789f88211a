package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.Marker;

import java.util.Iterator;

/**
 * Represents the path segment that stores a list of simple segments.
 */
@Marker
public class Figure extends GroupNode {

    /**
     * Gets a value indicating whether this figure should be closed.
     */
    private boolean closed;

    /**
     * Gets a value indicating whether this figure should be closed.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Gets a value indicating whether this figure should be closed.
     *
     * @param value <value>True</value> if this figure should be closed.
     */
    public void setClosed(boolean value) {
        closed = value;
    }

    /**
     * Accepts the specified visitor.
     *
     * @param visitor The visitor.
     */
    @Override
    public void accept(NodeVisitor visitor) {
        // An empty figure is skipped completely: neither visit nor visitEnd is called.
        if (isVisible() && getCount() > 0) {
            visitor.visit(this);
            super.accept(visitor);
            visitor.visitEnd(this);
        }
    }

    /**
     * Creates a {@link Figure} with the specified points and a closed value.
     *
     * @param points The points.
     * @param close  The flag to close it.
     * @return The {@link Figure} object.
     */
    @SuppressWarnings("SameParameterValue")
    public static Figure fromPointsClosed(FloatPoint[] points, boolean close) {
        Figure figure = new Figure();
        figure.closed = close;
        figure.addPolyline(points);
        return figure;
    }

    /**
     * Creates a {@link Figure} with the specified line.
     *
     * @param a The first point.
     * @param b The last point.
     * @return The {@link Figure} object.
     */
    @SuppressWarnings("WeakerAccess")
    public static Figure fromLine(FloatPoint a, FloatPoint b) {
        Figure figure = new Figure();
        figure.addLine(a, b);
        return figure;
    }

    /**
     * Creates a closed {@link Figure} with the specified rectangle.
     *
     * @param r The rectangle.
     * @return The {@link Figure} object.
     */
    @SuppressWarnings("WeakerAccess")
    public static Figure fromRectangle(RectF r) {
        Figure figure = new Figure();
        figure.closed = true;
        figure.addRectangle(r);
        return figure;
    }

    /**
     * Creates a {@link Figure} with the specified polyline (array of curve points).
     *
     * @param polyline The polyline.
     * @return The {@link Figure} object.
     */
    public static Figure fromPolyline(FloatPoint[] polyline) {
        Figure figure = new Figure();
        figure.closed = false;
        // The points are read as Bezier groups, not straight lines; see addCurves.
        figure.addCurves(polyline);
        return figure;
    }

    /**
     * Adds a {@link PolyLineSegment2} with the specified polyline.
     *
     * @param polyline The polyline.
     */
    @SuppressWarnings("WeakerAccess")
    public void addPolyline(FloatPoint[] polyline) {
        add(new PolyLineSegment2(polyline));
    }

    /**
     * Adds a {@link PolyLineSegment2} with the specified line.
     * The line has two points - start and end.
     *
     * @param a The start point.
     * @param b The end point.
     */
    public void addLine(FloatPoint a, FloatPoint b) {
        PolyLineSegment2 seg = new PolyLineSegment2();
        ObjectList<FloatPoint> points = seg.getPoints();
        // Both points are copied, so the segment does not share the caller's instances.
        points.addItem(a.copy());
        points.addItem(b.copy());
        add(seg);
    }

    /**
     * Adds a {@link PolyLineSegment2} with the specified rectangle.
     * The rectangle has four points:<br/>
     * LeftTop, RightTop, RightBottom and LeftBottom.
     *
     * @param r The rectangle.
     */
    @SuppressWarnings("WeakerAccess")
    public void addRectangle(RectF r) {
        PolyLineSegment2 seg = new PolyLineSegment2();
        ObjectList<FloatPoint> points = seg.getPoints();
        points.addItem(new FloatPoint(r.getLeft(), r.getTop()));
        points.addItem(new FloatPoint(r.getRight(), r.getTop()));
        points.addItem(new FloatPoint(r.getRight(), r.getBottom()));
        points.addItem(new FloatPoint(r.getLeft(), r.getBottom()));
        add(seg);
    }

    /**
     * Adds the {@link BezierSegment}s from the specified bezier curves array.
     *
     * @param polyline The points array like p1, c1, c2, p2, p3, ...
     */
    public void addCurves(FloatPoint[] polyline) {
        int count = polyline.length;

        // Each curve takes 4 points, and neighbouring curves share an end point. For example, 7
        // points give curves 0–3 and 3–6. Fewer than 4 points add nothing, and trailing points
        // that do not complete a curve are ignored.
        for (int i = 0; i < count - 3; i += 3) {
            add(new BezierSegment(polyline[i], polyline[i + 1], polyline[i + 2], polyline[i + 3]));
        }
    }

    /**
     * Adds a segment for each curve of the specified geometry.
     *
     * @param polygon The polygon with Bezier curves.
     */
    public void addSegments(RectangleGeometry polygon) {
        for (BezierCurve bezierCurve : polygon.getCurves()) {
            add(new BezierSegment(bezierCurve));
        }
    }

    /**
     * Renders the items by the specified matrix.
     *
     * @param matrix The matrix.
     */
    public void render(Matrix2 matrix) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            // Each child must implement Transformable, or the cast throws.
            Transformable segment = (Transformable) getItem(i);
            segment.render(matrix);
        }
    }

    /**
     * Clones this instance.
     *
     * @return The cloned instance.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    public Figure copy() {
        Figure clone = new Figure();
        clone.closed = closed;

        int count = getCount();
        for (int i = 0; i < count; i++) {
            // Children are copied through Reversible, so each must implement it.
            clone.add(((Reversible) getItem(i)).copy());
        }

        return clone;
    }

    /**
     * Merges the lines.
     *
     * @param decimals The count of decimals.
     * @return <value>True</value> if all segments are polylines and were merged; otherwise, <value>False</value>.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean mergeLines(int decimals) {
        // Stays false for an empty figure, and any non-polyline child also makes it false. In
        // either case the figure is left untouched.
        boolean lines = false;

        int count = getCount();
        for (int i = 0; i < count; i++) {
            Node2 seg = getItem(i);
            if (!TypeHelper.isInstanceOf(seg, PolyLineSegment2.class)) {
                lines = false;
                break;
            }
            lines = true;
        }

        if (!lines)
            return false;

        ObjectList<FloatPoint> points = new ObjectList<FloatPoint>();
        FloatPoint lastPnt = FloatPoint.zero.copy();

        for (int i = 0; i < count; i++) {
            PolyLineSegment2 lineSeg = TypeHelper.safeCast(getItem(i), PolyLineSegment2.class);
            Iterator iterator = lineSeg.getPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    FloatPoint p = (FloatPoint) iterator.next();
                    // A point is dropped when its offset from the last kept point rounds to zero
                    // on both axes. For example, with 2 decimals, (1.001, 2) after (1, 2) gives
                    // (0.00, 0.00) and is dropped. The first point is always kept.
                    if (!points.isEmpty()) {
                        float x = (float) MathHelper.Round(p.getX() - lastPnt.getX(), decimals);
                        float y = (float) MathHelper.Round(p.getY() - lastPnt.getY(), decimals);
                        if (NumberParser.areEqual(x, 0) && NumberParser.areEqual(y, 0))
                            continue;
                    }

                    points.addItem(p.copy());
                    p.copyTo(lastPnt);
                }
            } finally {
                // release the enumerator if it holds resources
                if (TypeHelper.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // All segments are replaced by a single polyline of the kept points. The original segment
        // objects are removed from the figure.
        clear();
        add(new PolyLineSegment2(points));

        return true;
    }

}
