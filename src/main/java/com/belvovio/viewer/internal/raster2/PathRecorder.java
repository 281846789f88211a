/*
 * Visitor that builds a VectorPath from a path's segments. processElement and visitContent each
 * start a new builder with the path's fill mode. Subpath visits mark it dirty and close it when
 * the subpath is closed, polylines become line paths, and cubic segments become curves or straight
 * lines. A builder must exist before any segment or subpath callback, since each one writes to it.
 */
package com.belvovio.viewer.internal.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CubicBezier;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class PathRecorder extends ElementVisitor {
    private VectorPath pathBuilder;

    @Override
    public void processElement(GraphicsPath element) {
        pathBuilder = new VectorPath(element.getFillMode());
    }

    @Override
    public void visitContent(GraphicsPath obj) {
        pathBuilder = new VectorPath(obj.getFillMode());
    }

    @Override
    public void visitStroke(Subpath subpath) {
        pathBuilder.markDirty();
    }

    @Override
    public void finishStroke(Subpath subpath) {
        if (subpath.isClosed()) {
            pathBuilder.close();
        }
    }

    @Override
    public void visitImage(PolyLineSegment2 element) {
        // About 1e-5; the x shift that gives an all-identical polyline a length.
        final double point_advance_error = 9.999999747378752E-6;
        Vector3[] elementPoints = element.getPoints().toArray(new Vector3[0]);
        // A polyline with zero or one point adds nothing.
        if (elementPoints == null || elementPoints.length <= 1) {
            return;
        }
        boolean all_points_identical = true;
        Vector3 first_point = elementPoints[0];
        for (int i = 1; i < elementPoints.length; ++i) {
            // This compares coordinates, so any point at the same position counts as
            // identical.
            if (first_point.getX() != elementPoints[i].getX() ||
                first_point.getY() != elementPoints[i].getY()) {
                all_points_identical = false;
                break;
            }
        }
        // A line made of one repeated point is nudged so that it has a length.
        if (all_points_identical) {
            int lastElem = elementPoints.length - 1;
            // Only the last array entry is replaced, by a new Vector3 shifted in x; its y stays
            // the same.
            elementPoints[lastElem] = new Vector3(first_point.getX() + point_advance_error, first_point.getY());
        }
        if (elementPoints.length > 0) {
            pathBuilder.addLinePath(Vector3.toPointArray(elementPoints));
        }
    }

    @Override
    public void visitText(BezierSegment element) {
        CubicBezier curve = element.getCurve();
        Vector3 p2 = curve.getControlPoint1();
        Vector3 p3 = curve.getControlPoint2();
        Vector3 p1 = curve.getStartPoint();
        Vector3 p4 = curve.getEndPoint();
        // When all four points agree after rounding to two decimals, the curve becomes a straight
        // line from start to end; for example, x values 1.004 and 1.001 both round to 1.0.
        if (MathOps.round(p1.getX(), 2) == MathOps.round(p2.getX(), 2) &&
            MathOps.round(p1.getY(), 2) == MathOps.round(p2.getY(), 2) &&
            MathOps.round(p2.getX(), 2) == MathOps.round(p3.getX(), 2) &&
            MathOps.round(p2.getY(), 2) == MathOps.round(p3.getY(), 2) &&
            MathOps.round(p3.getX(), 2) == MathOps.round(p4.getX(), 2) &&
            MathOps.round(p3.getY(), 2) == MathOps.round(p4.getY(), 2)) {
            pathBuilder.addLinePoints(p1.toPoint(), p4.toPoint());
        } else {
            pathBuilder.addBezier(p1.toPoint(), p2.toPoint(), p3.toPoint(), p4.toPoint());
        }
    }

    public final VectorPath getPathBuilder() {
        return pathBuilder;
    }

    public void setPathBuilder(VectorPath value) {
        pathBuilder = value;
    }
}
