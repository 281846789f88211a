/*
 * Feeds path segments into a FontBoundsCalculator. Each add method wraps one segment's coordinates
 * in a point-like item, sets the current pen list as that item's owner, and appends the item to
 * the calculator's bounds state. Items added before detachPen carry the pen list as owner.
 * detachPen then hands that list to the calculator's transform, and any item added afterwards gets
 * a null owner. addAll and moveAll append items taken from another StateHolder in bulk.
 */
package com.belvovio.viewer.internal.c.a.cd.g.annotation;

import com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.AffineMatrix;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.MutablePoint;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Offset;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Point2D2;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.StateHolder;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Vector2D;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.CubicSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.LineSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.MoveSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.PointSegment;

import java.util.Iterator;

public class ShapeWriter {
    /**
     * Holds the bounds state that every add method appends to. The constructor calls
     * setFlags(1000) on it, so passing in a shared calculator changes its flags.
     */
    private FontBoundsCalculator canvas;
    /**
     * Owner given to each new item. It becomes null after detachPen and stays null.
     */
    private ItemList pen;

    public ShapeWriter(FontBoundsCalculator canvas) {
        this.pen = new ItemList();
        this.canvas = canvas;
        canvas.setFlags(1000);
    }

    public final void setOffset(double x, double y) {
        this.canvas.setMinX(x);
        this.canvas.setMinY(y);
    }

    /**
     * The null check stops a second call from adding a null entry to the transform. Because pen is
     * cleared afterwards, the list is handed over at most once.
     */
    public final void detachPen() {
        if (this.pen != null) {
            this.canvas.getTransform().add(this.pen);
        }
        this.pen = null;
    }

    /**
     * The LineSegment's x and y become a Vector2D. The owner is set before the item joins the
     * state.
     */
    public final void addPoint(LineSegment lineSegment) {
        Vector2D vector2D = new Vector2D(lineSegment.getX(), lineSegment.getY());
        vector2D.setOwner(this.pen);
        this.canvas.getBounds().getState().add(vector2D);
    }

    public final void addLine(MoveSegment moveSegment) {
        Offset offset = new Offset(moveSegment.getX(), moveSegment.getY());
        offset.setOwner(this.pen);
        this.canvas.getBounds().getState().add(offset);
    }

    /**
     * All three control points go to the AffineMatrix constructor in the order x1, y1, x2, y2, x3,
     * y3.
     */
    public final void addCurve(CubicSegment cubicSegment) {
        AffineMatrix affineMatrix = new AffineMatrix(cubicSegment.getX1(), cubicSegment.getY1(), cubicSegment.getX2(), cubicSegment.getY2(), cubicSegment.getX3(), cubicSegment.getY3());
        affineMatrix.setOwner(this.pen);
        this.canvas.getBounds().getState().add(affineMatrix);
    }

    public final void addRect(PointSegment pointSegment) {
        Point2D2 point2D = new Point2D2(pointSegment.getX(), pointSegment.getY());
        point2D.setOwner(this.pen);
        this.canvas.getBounds().getState().add(point2D);
    }

    /**
     * Each item is appended itself, not a copy as in moveAll, and its owner is left as it was.
     */
    public final void addAll(StateHolder vector) {
        Iterator<MutablePoint> iterator = vector.getState().iterator();
        while (iterator.hasNext()) {
            this.canvas.getBounds().getState().add(iterator.next());
        }
    }

    /**
     * Each item is copied with copy(), and translate(d, d2) is applied to that copy rather than to
     * the source item. The owner is whatever copy() carried over.
     */
    public final void moveAll(StateHolder vector, double d, double d2) {
        Iterator it = vector.getState().iterator();
        while (it.hasNext()) {
            MutablePoint copy = ((MutablePoint) it.next()).copy();
            copy.translate(d, d2);
            this.canvas.getBounds().getState().add(copy);
        }
    }
}
