/*
 * Builds and edits a path made of child shapes: point lists (Path2) and four-point cubic curves
 * (CurveShape). The static factories create an empty path, set the closed flag and fill it through
 * the add methods. Each add method copies the points it is given, so later changes to the caller's
 * points do not reach the path. Visitors see the path itself before and after its children through
 * accept. tryFlatten can later merge a path made only of point lists into one list with
 * near-duplicate points removed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

import java.util.Iterator;

public class BezierPath extends CompositeElement {
    public static BezierPath fromPointsClosed(PointF2[] pointF2s, boolean closed) {
        BezierPath path = new BezierPath();
        path.setClosed(closed);
        path.addPoints(pointF2s);
        return path;
    }

    public static BezierPath fromCorners(PointF2 from, PointF2 to) {
        BezierPath path = new BezierPath();
        // The corner points are copied here and copied again inside addLine, so the path never
        // shares them with the caller.
        path.addLine(from.copy(), to.copy());
        return path;
    }

    public static BezierPath fromRectangle(Rectangle2 rc) {
        BezierPath result = new BezierPath();
        result.setClosed(true);
        result.addRectangle(rc.copy());
        return result;
    }

    public static BezierPath fromBeziers(PointF2[] pointF2s) {
        BezierPath result = new BezierPath();
        result.setClosed(false);
        result.addBeziers(pointF2s);
        return result;
    }

    private boolean closed;

    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean value) {
        this.closed = value;
    }

    @Override
    public void accept(ElementVisitor v) {
        // The visit call comes before super.accept and leave comes after it, so a visitor sees
        // this path before and after whatever the base class does.
        v.visit(this);
        super.accept(v);
        v.leave(this);
    }

    public void addPoints(PointF2[] pts) {
        add(new Path2(pts));
    }

    public void addLine(PointF2 from, PointF2 to) {
        Path2 path = new Path2();
        path.getPoints().addItem(from.copy());
        path.getPoints().addItem(to.copy());
        add(path);
    }

    public void addRectangle(Rectangle2 rc) {
        Path2 path = new Path2();
        path.getPoints().addItem(new PointF2(rc.getLeft(), rc.getTop()));
        path.getPoints().addItem(new PointF2(rc.getRight(), rc.getTop()));
        path.getPoints().addItem(new PointF2(rc.getRight(), rc.getBottom()));
        path.getPoints().addItem(new PointF2(rc.getLeft(), rc.getBottom()));
        add(path);
    }

    /**
     * Takes a chain where each curve's end point is the next curve's start point. With 7 points, i
     * takes the values 0 and 3, giving curves from points 0-3 and 3-6. With 6 points only i=0
     * runs, so points 4 and 5 are ignored. Fewer than 4 points add nothing.
     */
    public void addBeziers(PointF2[] pts) {
        int sz = pts.length;
        for (int i = 0; i < sz - 3; i += 3)
            add(new CurveShape(pts[i].copy(), pts[i + 1].copy(), pts[i + 2].copy(), pts[i + 3].copy()));
    }

    public void addArc(EllipseArc arc) {
        for (BezierCurve curve : arc.buildCurves()) {
            add(new CurveShape(curve.copy()));
        }
    }

    public void addPathFlattened(EllipseArc arc, float step) {
        for (BezierCurve curve : arc.buildCurvesWithStep(step)) {
            add(new CurveShape(curve.copy()));
        }
    }

    /**
     * Each child must implement MatrixTransformable, or the cast throws ClassCastException.
     */
    public void transform(Matrix2 matrix) {
        for (int i = 0; i < getChildCount(); i++) {
            ((MatrixTransformable) getChild(i)).transform(matrix);
        }
    }

    /**
     * Each child must be a CopyableElement. Its deepCopy is added to the new path, so the copy
     * shares no children with this path.
     */
    public BezierPath copy() {
        BezierPath result = new BezierPath();
        result.closed = this.closed;
        for (int i = 0; i < getChildCount(); i++)
            result.add(((CopyableElement) getChild(i)).deepCopy());
        return result;
    }

    /**
     * Checks if the path consists of points only and tries to merge them into a single point list
     */
    public boolean tryFlatten(int precision) {
        // check if we consist of points only
        boolean onlyPoints = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (!TypeHelper.isInstance(getChild(i), Path2.class)) {
                onlyPoints = false;
                break;
            }
            onlyPoints = true;
        }
        if (!onlyPoints)
            return false;

        // if so, then flatten
        GenericList<PointF2> pts = new GenericList<PointF2>();
        // Holds the last point that was kept, not the last point read. A run of close points is
        // therefore each compared with the first point of the run.
        PointF2 last = PointF2.Empty.copy();
        for (int i = 0; i < getChildCount(); i++) {
            Iterator iterator = TypeHelper.cast(getChild(i), Path2.class).getPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    PointF2 pt = (PointF2) iterator.next();
                    // The first point is always kept. Each later point is dropped when both of its
                    // offsets from the last kept point round to zero at the given number of
                    // decimals. With precision 2, (1.001, 2) followed by (1.004, 2) gives dx
                    // 0.003, which rounds to 0.00, so the second point is dropped.
                    if (pts.size() > 0) {
                        float lastDx = (float) MathHelper.round((double) (pt.getX() - last.getX()), precision);
                        float lastDy = (float) MathHelper.round((double) (pt.getY() - last.getY()), precision);
                        if (FloatHelper.isEqual(lastDx, 0) && FloatHelper.isEqual(lastDy, 0))
                            continue;
                    }
                    pts.addItem(pt.copy());
                    pt.assignTo(last);
                }
            } finally {
                // The iterator is disposed even if reading throws, but only when it implements
                // Disposable.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // All children are replaced by a single Path2 that holds the merged points.
        clear();
        add(new Path2(pts));
        return true;
    }
}
