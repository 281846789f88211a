/*
 * Builds an open or closed figure as an ordered list of segment children, each either a point run
 * (ValueTagH) or a segment made from four points or a source element (ValueTagLowerF). The static
 * factories create a shape and fill it through the same append methods callers can use later, so
 * one shape may mix point runs and segments. Visiting wraps the children between enter and leave,
 * transform and clone walk the children in order, and tryFlatten can collapse a shape made only of
 * point runs into a single run.
 */
package com.belvovio.viewer.internal.engines.render.ps.internal.aps;

import com.belvovio.viewer.internal.engines.render.ps.internal.system.ConnectorShape;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.engines.render.ps.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.engines.render.ps.common.PublicApi;
import com.belvovio.viewer.internal.engines.render.ps.common.collections.generic.EntryIterable;

import java.util.Iterator;

@PublicApi
public class ClosedShape extends Countable {
    /**
     * A flag read by isClosed and copied by cloneShape; the child list is not changed by it, so
     * setting it later alters no points.
     */
    private boolean closed;

    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean value) {
        this.closed = value;
    }

    @Override
    public void accept(ItemCollection3 visitor) {
        // When shouldRender is false the whole subtree is skipped, children included, and the
        // visitor sees neither enter nor leave.
        if (this.shouldRender()) {
            visitor.enter(this);
            super.accept(visitor);
            visitor.leave(this);
        }

    }

    public static ClosedShape fromPointsClosed(PointF2[] points, boolean closed) {
        ClosedShape closedShape = new ClosedShape();
        closedShape.closed = closed;
        closedShape.appendPoints(points);
        return closedShape;
    }

    /**
     * Leaves closed at its default false, so a line shape is open.
     */
    public static ClosedShape fromLineSegment(PointF2 from, PointF2 to) {
        ClosedShape closedShape = new ClosedShape();
        closedShape.addLine(from, to);
        return closedShape;
    }

    public static ClosedShape fromRectangleShape(ColorValue rect) {
        ClosedShape closedShape = new ClosedShape();
        closedShape.closed = true;
        closedShape.addRectangle(rect);
        return closedShape;
    }

    /**
     * Sets closed false and groups the points as described in addBezierCurves, so fewer than four
     * points yields a shape with no children.
     */
    public static ClosedShape fromPolyline(PointF2[] points) {
        ClosedShape closedShape = new ClosedShape();
        closedShape.closed = false;
        closedShape.addBezierCurves(points);
        return closedShape;
    }

    /**
     * Adds the whole array as one point-run child, so repeated calls stack separate runs rather
     * than extending one.
     */
    public void appendPoints(PointF2[] points) {
        this.addChild(new ValueTagH(points));
    }

    /**
     * Adds one child per segment of the source, in the source's order.
     */
    public void appendSegments(AdaptiveResampler source) {
        for (CellType element : source.getSegments()) {
            this.addChild(new ValueTagLowerF(element));
        }

    }

    /**
     * Copies both endpoints, so later changes to the caller's points do not move the line.
     */
    public void addLine(PointF2 from, PointF2 to) {
        ValueTagH data = new ValueTagH();
        EntryIterable points = data.getPoints();
        points.addItem(from.copy());
        points.addItem(to.copy());
        this.addChild(data);
    }

    /**
     * Corners go left-top, right-top, right-bottom, left-bottom, and the first corner is not
     * repeated at the end.
     */
    public void addRectangle(ColorValue rect) {
        ValueTagH data = new ValueTagH();
        EntryIterable points = data.getPoints();
        points.addItem(new PointF2(rect.getLeft(), rect.getTop()));
        points.addItem(new PointF2(rect.getRight(), rect.getTop()));
        points.addItem(new PointF2(rect.getRight(), rect.getBottom()));
        points.addItem(new PointF2(rect.getLeft(), rect.getBottom()));
        this.addChild(data);
    }

    public void addBezierCurves(PointF2[] points) {
        // Consecutive segments share an endpoint: with 7 points max is 4, so i takes 0 and 3 and
        // yields segments 0–3 and 3–6; with 6 points only 0–3 is built and points 4 and 5 are
        // unused; with 3 or fewer none is built.
        int max = points.length - 3;

        for (int i = 0; i < max; i += 3) {
            this.addChild(new ValueTagLowerF(points[i], points[i + 1], points[i + 2], points[i + 3]));
        }

    }

    /**
     * Every child must implement Transformable or the cast fails; each child is transformed in
     * place.
     */
    public void transformChildren(Matrix2D matrix) {
        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            ((Transformable) this.getChild(i)).transform(matrix);
        }

    }

    /**
     * Deep copy through cloneSegment, so the clone can be transformed or flattened without
     * affecting this shape; every child must be a ChartRootContext.
     */
    public ClosedShape cloneShape() {
        ClosedShape cloned = new ClosedShape();
        cloned.closed = this.closed;
        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            ChartRootContext segment = (ChartRootContext) this.getChild(i);
            cloned.addChild(segment.cloneSegment());
        }

        return cloned;
    }

    // Merges all polyline children into one, dropping points that coincide with the previous one after rounding.
    public boolean tryFlatten(int decimalDigits) {
        // Stays false for a shape with no children, so an empty shape is never flattened and the
        // method returns false.
        boolean onlyPolylines = false;
        int count = this.getChildCount();

        int i;
        for (i = 0; i < count; ++i) {
            if (!TypeHelper.is(this.getChild(i), ValueTagH.class)) {
                onlyPolylines = false;
                break;
            }
            onlyPolylines = true;
        }

        if (!onlyPolylines) {
            return false;
        } else {
            EntryIterable newPoints = new EntryIterable<>();
            // lastPt only matters once a point has been added, because the comparison is skipped
            // while newPoints is empty.
            PointF2 lastPt = PointF2.EMPTY.copy();

            for (i = 0; i < count; ++i) {
                Iterator iter = TypeHelper.as(this.getChild(i), ValueTagH.class).getPoints().iterator();

                try {
                    while (iter.hasNext()) {
                        PointF2 pt = (PointF2) iter.next();
                        if (!newPoints.isEmpty()) {
                            // Example with decimalDigits 2: a previous point (1.000, 2.000) and a
                            // new one (1.004, 2.003) give rounded differences 0.00 and 0.00, so
                            // the new point is skipped; (1.006, 2.000) gives 0.01 and is kept.
                            float xdiff = (float) MathUtils.round((double) (pt.getX() - lastPt.getX()), decimalDigits);
                            float ydiff = (float) MathUtils.round((double) (pt.getY() - lastPt.getY()), decimalDigits);
                            if (ConnectorShape.areEqual(xdiff, 0.0F) && ConnectorShape.areEqual(ydiff, 0.0F)) {
                                continue;
                            }
                        }

                        newPoints.addItem(pt.copy());
                        // lastPt moves only when a point is kept, so several small steps are each
                        // measured against the last kept point and are dropped until their total
                        // reaches the rounding threshold.
                        pt.copyTo(lastPt);
                    }
                } finally {
                    // Disposes the iterator even when iteration throws.
                    if (TypeHelper.canCast(iter, Disposable.class)) {
                        ((Disposable) iter).dispose();
                    }

                }
            }

            // Children are replaced only after every run has been read, and the duplicate check
            // crosses run boundaries: a run's first point equal to the previous run's last point
            // is dropped.
            this.clearChildren();
            this.addChild(new ValueTagH(newPoints));
            return true;
        }
    }
}
