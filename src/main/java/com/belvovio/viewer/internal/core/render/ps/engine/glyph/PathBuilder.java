/*
 * Collects glyph outline items for a FontBoundsCalculator. moveTo, lineTo and addCurves append
 * items to a current ItemList, shifting their coordinates by the calculator's stored maximums, and
 * commit or finish appends that list to the calculator's transform. The addSegment overloads and
 * addItems add point objects to the calculator's bounds state instead, and each segment wrapper is
 * owned by the current list. setMax has to run before the drawing calls for its values to act as
 * offsets. finish must come last, because it sets the current list to null.
 */
package com.belvovio.viewer.internal.core.render.ps.engine.glyph;

import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.core.common.graphics.support.figures.Marker;
import com.belvovio.viewer.internal.core.render.ps.engine.outline.CurveSet;
import com.belvovio.viewer.internal.core.render.ps.engine.outline.LineItem;
import com.belvovio.viewer.internal.core.render.ps.engine.outline.MoveItem;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.CubicSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.LineSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.MoveSegment;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.PointSegment;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.AffineMatrix;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.MutablePoint;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Offset;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Point2D2;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.StateHolder;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Vector2D;

public class PathBuilder {
    private FontBoundsCalculator calculator;
    private com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList currentItems = new com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList();
    private Marker marker;

    public PathBuilder(FontBoundsCalculator calculator) {
        marker = new Marker();
        this.calculator = calculator;
        calculator.setFlags(1000);
    }

    public final FontBoundsCalculator getCalculator() {
        return calculator;
    }

    /**
     * The stored maximums are also used as offsets: moveTo and lineTo add max X to x, and
     * addCurves adds the maximums to the even-indexed curve entries.
     */
    public final void setMax(double x, double y) {
        getCalculator().setMaxX(x);
        getCalculator().setMaxY(y);
    }

    public final void setMin(double x, double y) {
        getCalculator().setMinX(x);
        getCalculator().setMinY(y);
    }

    public final void finish() {
        // The null check lets a second finish run without error; that second call appends nothing.
        if (currentItems != null) {
            getCalculator().getTransform().append(currentItems);
        }
        currentItems = null;
    }

    /**
     * Changes the caller's arrays in place before wrapping them, so an array passed in again is
     * shifted again. Only the even indices of each row are offset, which is the first value of
     * each pair: with an offset of 10, the row {1, 2, 3, 4} becomes {11, 2, 13, 4}.
     */
    public final void addCurves(double[][] curveX, double[][] curveY) {
        for (int i = 0; i < curveX.length; i++) {
            for (int j = 0; j < curveX[i].length; j++) {
                if (j % 2 == 0) {
                    curveX[i][j] = curveX[i][j] + getCalculator().getMaxY();
                }
            }
        }

        for (int i = 0; i < curveY.length; i++) {
            for (int j = 0; j < curveY[i].length; j++) {
                if (j % 2 == 0) {
                    curveY[i][j] = curveY[i][j] + getCalculator().getMaxX();
                }
            }
        }
        CurveSet cs = new CurveSet(curveX, curveY);
        currentItems.add(cs);
    }

    public final void lineTo(double x, double y) {
        // Only x is shifted: with max X set to 5, lineTo(2, 3) stores a line item at (7, 3), and
        // moveTo below works the same way.
        currentItems.add(new LineItem(x + getCalculator().getMaxX(), y));
    }

    public final void moveTo(double x, double y) {
        currentItems.add(new MoveItem(x + getCalculator().getMaxX(), y));
    }

    public final void commit() {
        // Unlike finish, this starts a fresh empty list, so later drawing calls keep working;
        // calling it with nothing added appends an empty list.
        getCalculator().getTransform().append(currentItems);
        currentItems = new com.belvovio.viewer.internal.core.common.graphics.support.paths.ItemList();
    }

    public final void addSegment(LineSegment s) {
        Vector2D vector = new Vector2D(s.getX(), s.getY());
        // The wrapper's owner is whichever list is current at this moment, not a list created by a
        // later commit.
        vector.setVectorOwner(currentItems);
        getCalculator().getBounds().getState().add(vector);
    }

    public final void addSegment(MoveSegment s) {
        Offset offset = new Offset(s.getX(), s.getY());
        offset.setOffsetOwner(currentItems);
        getCalculator().getBounds().getState().add(offset);
    }

    public final void addSegment(CubicSegment s) {
        AffineMatrix matrix = new AffineMatrix(s.getX1(), s.getY1(),
                s.getX2(), s.getY2(),
                s.getX3(), s.getY3());
        matrix.setMatrixOwner(currentItems);
        getCalculator().getBounds().getState().add(matrix);
    }

    public final void addSegment(PointSegment s) {
        Point2D2 pt = new Point2D2(s.getX(), s.getY());
        pt.setPointOwner(currentItems);
        getCalculator().getBounds().getState().add(pt);
    }

    public final void addItems(StateHolder h) {
        // The holder's own item objects are added unchanged, so the holder and the bounds state
        // share them.
        for (MutablePoint i : (Iterable<MutablePoint>) h.getState()) {
            getCalculator().getBounds().getState().add(i);
        }
    }

    public final void addItems(StateHolder h, double dx, double dy) {
        for (MutablePoint item : (Iterable<MutablePoint>) h.getState()) {
            // Each item is copied, and the copy is shifted by dx, dy before it joins the bounds
            // state; the holder's state is only iterated.
            MutablePoint p = item.copy();
            p.translate(dx, dy);
            getCalculator().getBounds().getState().add(p);
        }
    }
}
