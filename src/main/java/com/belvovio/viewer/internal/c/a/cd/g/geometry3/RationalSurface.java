/*
 * Builds a parabola from coefficient and endpoint fields and renders it as six cubic Bezier
 * curves. readExtraData stores the end point, the start point and four coefficients. toDrawables
 * derives the curve's factor and parameter range, samples 19 points, and fits each run of four
 * samples with CubicBezierFit.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.FrameEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.core.bezier.CubicBezierFit;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.iges.drawables.impl.BezierCurve;

/**
 * Rational Surface
 */
public class RationalSurface extends EntityBase implements FrameEntity {
    private Point3D startPoint = new Point3D();
    private Point3D endPoint = new Point3D();
    private double coeffA, coeffB, coeffC, coeffD;

    @Override
    protected int readExtraCount(IntermediateForm data, FieldDecoder decoder) {
        return 11;
    }

    @Override
    protected void readExtraData(IntermediateForm data) {
        // Field 7 is the shared z: fields 8-9 give endPoint, 10-11 give startPoint, and coeffA,
        // coeffC, coeffD and coeffB come from fields 1, 3, 4 and 5 in that order.
        double z = dataReader.getRealField(data, 7);
        double x1 = dataReader.getRealField(data, 8);
        double y1 = dataReader.getRealField(data, 9);
        endPoint = new Point3D(x1, y1, z);
        double x0 = dataReader.getRealField(data, 10);
        double y0 = dataReader.getRealField(data, 11);
        startPoint = new Point3D(x0, y0, z);
        coeffA = dataReader.getRealField(data, 1);
        coeffC = dataReader.getRealField(data, 3);
        coeffD = dataReader.getRealField(data, 4);
        coeffB = dataReader.getRealField(data, 5);
    }

    @Override
    public final IDrawable[] toDrawables(IDrawableProperties properties) {
        double a = 0;
        double angleStart = 0;
        double angleEnd = 0;
        boolean swap = false;
        // When coeffA and coeffB are both nonzero, the curve is y = a*x² with a = -coeffA/coeffB,
        // sampled for x from endPoint.X to startPoint.X. For example, coeffA 1 and coeffB -2 give
        // a = 0.5, so x = 3 gives y = 4.5.
        if ((coeffA != 0.0d) && (coeffB != 0.0d)) {
            a = -coeffA / coeffB;
            angleStart = endPoint.X;
            angleEnd = startPoint.X;
        }

        // This check runs second, so when all four coefficients are nonzero it overrides the first
        // case with x = a*y², where y runs from endPoint.Y to startPoint.Y. If neither case
        // applies, a stays 0 and every sample is (0, 0, endPoint.Z).
        if ((coeffC != 0.0d) && (coeffD != 0.0d)) {
            a = -coeffC / coeffD;
            angleStart = endPoint.Y;
            angleEnd = startPoint.Y;
            swap = true;
        }

        final int arcSplits = 19;
        // 19 samples give 18 equal steps; for example, a range from 0 to 3 moves 1/6 per step. The
        // loop uses the value held in angle directly as a coordinate.
        double angleStep = (angleEnd - angleStart) / (arcSplits - 1);

        double angle = angleStart;
        Point3D[] anchors = (Point3D[]) ArrayUtils2.unboxArray(ArrayUtils2.createInstance(TypeHelper.typeOf(Point3D.class),
                arcSplits));
        int index = 0;
        while (index < anchors.length) {
            double x = angle;
            double y = MathOps.pow(angle, 2.0d) * a;
            if (swap) {
                double temp = x;
                x = y;
                y = temp;
            }

            anchors[index] = new Point3D(x, y, endPoint.Z);
            angle += angleStep;
            index = index + 1;
        }

        // Six segments, each built from samples 3i to 3i+3, so consecutive segments share their
        // end sample.
        Point3D[][] segments = new Point3D[(arcSplits - 1) / 3][];
        index = 0;
        while (index < segments.length) {
            // Create bezier curve
            segments[index] = CubicBezierFit.computeBezierSegment(anchors[index * 3].Clone(),
                    anchors[index * 3 + 1].Clone(), anchors[index * 3 + 2].Clone(),
                    anchors[index * 3 + 3].Clone());
            index = index + 1;
        }

        IDrawable[] drawables = new IDrawable[segments.length];
        index = 0;
        while (index < drawables.length) {
            drawables[index] = new BezierCurve(properties, segments[index]);
            index = index + 1;
        }

        return drawables;
    }
}
