/*
 * Builds a display path for a spline surface entity. Curves from the surface and from the origin
 * loop are each transformed, densified with a cubic spline and added as a figure of their own.
 * When two or more curves yield points, cross figures are added that join the point at the same
 * index on every curve. convertEntity drives the work, sampleSegment maps one curve's raw samples
 * through both matrices, and interpolateCurve turns those points into the dense list.
 * convertEntity keeps all of its working state in locals.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.IntcurveCurve;
import com.belvovio.viewer.internal.cad.brep.entities.Loop;
import com.belvovio.viewer.internal.cad.brep.entities.Point2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.common.lib.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.SplineSurface;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;

import java.util.Iterator;

public class CatmullRomCurveBuilder extends SurfaceTessellatorBase {
    /**
     * Expects entity to be a SplineSurface, and any other type fails the cast. Curves whose
     * sampling gives null or an empty list add nothing, and the cross figures need at least two
     * curves that did give points.
     */
    @Override
    public GraphicsPath convertEntity(Entity2 entity, Dictionary2<Integer, Entity2> entities, Matrix4x4 matrix, Matrix4x4 drillMatrix, Loop originLoop, CadLayoutRenderer renderer, StyleWeightPair style, QualityLevel qualityLevel) {
        SplineSurface splineSurface = (SplineSurface)entity;
        GraphicsPath result = new GraphicsPath();
        ItemList<ItemList<Vector3>> strip = new ItemList<ItemList<Vector3>>();
        ItemList<IntcurveCurve> curves = new ItemList<IntcurveCurve>();
        // Surface curves are queued before loop curves, so the first kept curve, which sets the
        // cross step, comes from the surface whenever one of its curves yields points.
        curves.addRange(splineSurface.getControlPoints());
        curves.addRange(originLoop.getIntcurves());
        Iterator intercurve$iterator = curves.iterator();
        int firstSampleCount = 0;
        try {
            while (intercurve$iterator.hasNext()) {
                IntcurveCurve intercurve = (IntcurveCurve)intercurve$iterator.next();
                ItemList<Vector3> curvePoints = this.sampleSegment(intercurve, matrix, drillMatrix, renderer, qualityLevel);
                if (curvePoints == null || curvePoints.size() <= 0) continue;
                // Set only once, from the first curve that yielded points. That curve has at least
                // two raw samples, because one sample makes interpolateCurve return an empty list,
                // so the step used below is at least 4 and the cross loop always advances.
                if (strip.size() == 0) firstSampleCount = intercurve.getSamples().size();
                strip.addItem(curvePoints);
                Vector3[] curve2 = new Vector3[curvePoints.size()];
                curvePoints.toArray(curve2);
                // Each curve's dense points become a separate figure before any cross figure is
                // built.
                result.addFigure(this.wrapTriangles(curve2));
            }
        }
        finally {
            // Releases the iterator when the collection hands out a Disposable one; being in
            // finally, this also runs when sampling throws.
            if (TypeHelper.isInstanceOf(intercurve$iterator, Disposable.class)) {
                ((Disposable)intercurve$iterator).dispose();
            }
        }
        // With a single kept curve there is nothing to join across, so only the per-curve figures
        // are returned.
        if (strip.size() > 1) {
            // Every curve is indexed below this count; a shorter curve gives its last point.
            int maxCurveIndex = strip.get_Item(0).size();
            int area = 0;
            while (area <= maxCurveIndex) {
                // One cross figure per pass, holding one point from every kept curve in the order
                // they were added.
                ItemList<Vector3> strips = new ItemList<Vector3>();
                Iterator Intcurve = strip.iterator();
                try {
                    while (Intcurve.hasNext()) {
                        ItemList<Vector3> curvePoints = (ItemList<Vector3>)Intcurve.next();
                        // min clamps the final pass, where area can equal maxCurveIndex, and any
                        // index past a shorter curve's end to that curve's last point.
                        int pointIndex = MathOps.min(MathOps.min(area, maxCurveIndex - 1), curvePoints.size() - 1);
                        strips.addItem(curvePoints.get_Item(pointIndex));
                    }
                }
                finally {
                    if (TypeHelper.isInstanceOf(Intcurve, Disposable.class)) {
                        ((Disposable)Intcurve).dispose();
                    }
                }
                Vector3[] triangleStripPoints = new Vector3[strips.size()];
                strips.toArray(triangleStripPoints);
                result.addFigure(this.wrapTriangles(triangleStripPoints));
                // The step is twice the raw sample count of the first kept curve. With 3
                // samples that curve yields 24 points and the step is 6, giving indices 0, 6, 12,
                // 18 and 24, which is clamped to 23.
                area += firstSampleCount * 2;
            }
        }
        return result;
    }

    /**
     * Returns null for a curve with no samples. Otherwise each raw sample is mapped through matrix
     * and drillMatrix, and the result is densified with 4n points per segment for n samples,
     * giving (n - 1) * 4n points in total.
     */
    private ItemList<Vector3> sampleSegment(IntcurveCurve segment, Matrix4x4 matrix, Matrix4x4 drillMatrix, CadLayoutRenderer renderer, QualityLevel qualityLevel) {
        if (segment.getSamples() == null || segment.getSamples().size() == 0) {
            return null;
        }
        ItemList<Vector3> targetPoints = new ItemList<Vector3>();
        Iterator point$iterator = segment.getSamples().iterator();
        try {
            while (point$iterator.hasNext()) {
                Point2 point = (Point2)point$iterator.next();
                // A w of 1.0 makes the point subject to the translation part of the matrices.
                Vector3 vector3 = PointTransforms.transformPointWithOffsets(new Vector4(point.getX(), point.getY(), point.getZ(), 1.0), matrix, drillMatrix, qualityLevel);
                targetPoints.addItem(vector3);
            }
        }
        finally {
            if (TypeHelper.isInstanceOf(point$iterator, Disposable.class)) {
                ((Disposable)point$iterator).dispose();
            }
        }
        Vector3[] originPoints = new Vector3[targetPoints.size()];
        targetPoints.toArray(originPoints);
        // The point count grows with the sample count: a curve with 5 samples gets 20 points on
        // each of its 4 segments, 80 in all.
        return this.interpolateCurve(originPoints, targetPoints.size() * 4);
    }

    /**
     * Densifies the points with a cubic spline. The end points are doubled to pad the control
     * list, and each of the length - 1 segments between neighbouring inputs is evaluated at
     * pointCount even steps of t. Needs a non-empty array, and a single point yields an empty
     * list.
     */
    public final ItemList<Vector3> interpolateCurve(Vector3[] originPoints, int pointCount) {
        // Padding with a copy of each end lets the first and last segments read four control
        // points without leaving the array; inputs A, B, C give the control list A, A, B, C, C.
        Vector3[] controlPoints = new Vector3[originPoints.length + 2];
        controlPoints[0] = originPoints[0];
        controlPoints[originPoints.length + 1] = originPoints[originPoints.length - 1];
        for (int i = 0; i < originPoints.length; ++i) {
            controlPoints[i + 1] = originPoints[i];
        }
        ItemList<Vector3> points = new ItemList<Vector3>();
        // Segment i reads control points i - 1 to i + 2, which are the inputs around the step from
        // input i - 1 to input i, with the ends repeated.
        for (int i = 1; i < originPoints.length; ++i) {
            // Cubic polynomial coefficients of the segment, uniform cubic B-spline basis
            double[] cx = new double[4];
            double[] cy = new double[4];
            cx[3] = ((-controlPoints[i - 1].getX() + 3.0 * controlPoints[i].getX() - 3.0 * controlPoints[i + 1].getX() + controlPoints[i + 2].getX()) / 6.0);
            cx[2] = ((controlPoints[i - 1].getX() - 2.0 * controlPoints[i].getX() + controlPoints[i + 1].getX()) / 2.0);
            cx[1] = ((-controlPoints[i - 1].getX() + controlPoints[i + 1].getX()) / 2.0);
            // At t = 0 the value is (P[i-1] + 4 P[i] + P[i+1]) / 6, a weighted average, so the
            // curve passes near rather than through interior inputs; x values 0, 6, 0 give 4
            // instead of 6.
            cx[0] = ((controlPoints[i - 1].getX() + 4.0 * controlPoints[i].getX() + controlPoints[i + 1].getX()) / 6.0);
            cy[3] = ((-controlPoints[i - 1].getY() + 3.0 * controlPoints[i].getY() - 3.0 * controlPoints[i + 1].getY() + controlPoints[i + 2].getY()) / 6.0);
            cy[2] = ((controlPoints[i - 1].getY() - 2.0 * controlPoints[i].getY() + controlPoints[i + 1].getY()) / 2.0);
            cy[1] = ((-controlPoints[i - 1].getY() + controlPoints[i + 1].getY()) / 2.0);
            cy[0] = ((controlPoints[i - 1].getY() + 4.0 * controlPoints[i].getY() + controlPoints[i + 1].getY()) / 6.0);
            for (int j = 0; j < pointCount; ++j) {
                // t runs from 0 up to but not including 1, so no point is produced at t = 1 of the
                // final segment; with pointCount 4, t takes 0, 0.25, 0.5 and 0.75.
                double t = (double)((float)j / (float)pointCount);
                // Horner form evaluates c0 + c1 t + c2 t^2 + c3 t^3 with three multiplications per
                // coordinate. The two-argument Vector3 carries only x and y, so input z never
                // reaches the output.
                Vector3 v = new Vector3(cx[0] + t * (cx[1] + t * (cx[2] + t * cx[3])), cy[0] + t * (cy[1] + t * (cy[2] + t * cy[3])));
                points.addItem(v);
            }
        }
        return points;
    }
}
