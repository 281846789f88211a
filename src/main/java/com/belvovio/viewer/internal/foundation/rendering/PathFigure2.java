/*
 * A path figure: a closed flag plus child segments held by the base class, built from polylines or
 * cubic Bézier segments. The static factories create a figure and fill it through the add methods,
 * which copy the given points wherever they call copy. accept puts the base-class visit between
 * the figure start and end callbacks, so a visitor opens and closes the figure around its
 * segments. transform and copy walk the children in order, and flattenCurves collapses a figure
 * made only of polylines into a single polyline.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

@MarkerAttribute
public class PathFigure2 extends DeferredEntry {
    /**
     * The factories set this flag; the add methods and flattenCurves leave it alone.
     */
    private boolean closed;

    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean value) {
        this.closed = value;
    }

    @Override
    public void accept(RenderVisitor visitor) {
        // The start and end calls must surround super.accept so that visitors see the segments
        // inside the figure.
        visitor.visitPathFigureStart(this);
        super.accept(visitor);
        visitor.visitPathFigureEnd(this);
    }

    @Override
    public void accept(ApsGraphicsRenderer visitor) {
        visitor.visitPathFigureStart(this);
        super.accept(visitor);
        visitor.visitPathFigureEnd(this);
    }

    public static PathFigure2 ofPoints(PointF2[] points, boolean closed) {
        PathFigure2 figure = new PathFigure2();
        figure.setClosed(closed);
        figure.addPolyLine(points);
        return figure;
    }

    /**
     * The figure stays open because closed defaults to false.
     */
    public static PathFigure2 ofSegment(PointF2 p1, PointF2 p2) {
        PathFigure2 figure = new PathFigure2();
        figure.addLine(p1, p2);
        return figure;
    }

    public static PathFigure2 ofLine(Point2D.Float p1, Point2D.Float p2) {
        return ofSegment(PointF2.fromPoint2D(p1), PointF2.fromPoint2D(p2));
    }

    public static PathFigure2 ofRectangle(Rectangle2 rectangle) {
        PathFigure2 figure = new PathFigure2();
        // Unlike addRectangle, this factory also marks the figure as closed.
        figure.setClosed(true);
        figure.addPolyLine(rectangle.toPoints());
        return figure;
    }

    public static PathFigure2 ofBezierPoints(PointF2[] bezierPoints) {
        PathFigure2 figure = new PathFigure2();
        figure.setClosed(false);
        figure.addBezierSegments(bezierPoints);
        return figure;
    }

    public void addPolyLine(PointF2[] points) {
        addChild(new PolyLineSegment2(points));
    }

    public void addLine(PointF2 p1, PointF2 p2) {
        PolyLineSegment2 segment = new PolyLineSegment2();
        segment.getPoints().add(p1.copy());
        segment.getPoints().add(p2.copy());
        addChild(segment);
    }

    /**
     * Adds the corners in the order left-top, right-top, right-bottom, left-bottom, as one
     * polyline, and does not change closed.
     */
    public void addRectangle(Rectangle2 rectangle) {
        PolyLineSegment2 rectangle2 = new PolyLineSegment2();
        rectangle2
            .getPoints()
            .add(new PointF2(rectangle.getLeft(), rectangle.getTop()));
        rectangle2
            .getPoints()
            .add(new PointF2(rectangle.getRight(), rectangle.getTop()));
        rectangle2
            .getPoints()
            .add(new PointF2(rectangle.getRight(), rectangle.getBottom()));
        rectangle2
            .getPoints()
            .add(new PointF2(rectangle.getLeft(), rectangle.getBottom()));
        addChild(rectangle2);
    }

    public void addBezierSegments(PointF2[] bezierPoints) {
        int length = bezierPoints.length;
        int i = 0;
        // Consecutive Bézier segments share an end point, so the index steps by 3 over groups of
        // 4. Example: 7 points give segments 0-3 and 3-6; 6 points give only 0-3 and the last two
        // are dropped; fewer than 4 points add nothing.
        while (i < length - 3) {
            addChild(
                new BezierSegment(
                    bezierPoints[i].copy(),
                    bezierPoints[i + 1].copy(),
                    bezierPoints[i + 2].copy(),
                    bezierPoints[i + 3].copy()
                )
            );
            i += 3;
        }
    }

    public void addSegments(EllipticalArc arc) {
        // Each curve is copied before it is wrapped.
        for (BezierCurve curve : arc.toBezierCurves()) {
            addChild(new BezierSegment(curve.copy()));
        }
    }

    public void addFlattenedSegments(EllipticalArc arc, float flatness) {
        // Curves are wrapped as returned, without the copy that addSegments makes.
        for (BezierCurve curve : arc.toBezierCurves(flatness)) {
            addChild(new BezierSegment(curve));
        }
    }

    public void transform(Matrix2 matrix) {
        // Every child must be Visitable, or the cast throws ClassCastException.
        for (int i = 0; i < getChildCount(); i++) {
            ((Visitable)
                getChild(i)).transform(matrix);
        }
    }

    public PathFigure2 copy() {
        PathFigure2 figure = new PathFigure2();
        figure.closed = this.closed;
        for (int i = 0; i < getChildCount(); i++) {
            // Children are copied through Segment.copy, so every child must implement Segment.
            figure.addChild(((Segment) getChild(i)).copy());
        }
        return figure;
    }

    // Merges all polyline segments into one, dropping points that coincide with the previous one after rounding.
    public boolean flattenCurves(int scaleFactor) {
        // This stays false for a figure with no children, so such a figure is left as it is and
        // false is returned.
        boolean allSegmentsArePolyLines = false;
        for (int j = 0; j < getChildCount(); j++) {
            Object child = getChild(j);
            // Any child that is not a polyline, such as a Bézier segment, stops the method before
            // anything is changed.
            if (!TypeHelper.isInstanceOf(child, PolyLineSegment2.class)) {
                allSegmentsArePolyLines = false;
                break;
            } else {
                allSegmentsArePolyLines = true;
            }
        }
        if (!allSegmentsArePolyLines) {
            return false;
        }
        List<PointF2> points = new ArrayList();
        // The first point is kept whatever this starting value is, because the check below runs
        // only once the list is non-empty.
        PointF2 previousPoint = PointF2.ShapingMode.copy();
        for (int i = 0; i < getChildCount(); i++) {
            for (PointF2 point : TypeHelper.as(getChild(i), PolyLineSegment2.class).getPoints()) {
                if (points.size() > 0) {
                    // Differences are taken against the last kept point, not the last one seen, so
                    // a run of points that round to the same spot collapses to its first.
                    float deltaX = TypeHelper.castToFloat(MathHelper.round((double) (point.getX() - previousPoint.getX()), scaleFactor), 14);
                    float deltaY = TypeHelper.castToFloat(MathHelper.round((double) (point.getY() - previousPoint.getY()), scaleFactor), 14);
                    if (FloatHelper.areEqual(deltaX, 0.0f) && FloatHelper.areEqual(deltaY, 0.0f)) {
                        continue;
                    }
                }
                points.add(point.copy());
                // Updates the comparison point in place.
                point.copyTo(previousPoint);
            }
        }
        clearChildren();
        // The new segment holds this list itself rather than a copy.
        PolyLineSegment2 segment = new PolyLineSegment2(points);
        addChild(segment);
        return true;
    }
}
