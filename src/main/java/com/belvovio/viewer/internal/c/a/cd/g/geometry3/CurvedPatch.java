/*
 * Builds a hyperbola from coefficient and endpoint fields and renders it as six cubic Bezier
 * curves. readExtraData stores the end point, the start point and three coefficients. toDrawables
 * picks an orientation from the coefficients' signs, samples 19 points using the secant and
 * tangent of a parameter, and fits each run of four consecutive samples with CubicBezierFit.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.AnnotationMarker;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.core.bezier.CubicBezierFit;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.iges.drawables.impl.BezierCurve;

/**
 * Curved Patch Entity
 */
public class CurvedPatch extends EntityBase implements AnnotationMarker {
    private Point3D startPoint = new Point3D();
    private Point3D endPoint = new Point3D();
    private double spanX;
    private double spanY;
    private double height;

    @Override
    protected int readExtraCount(IntermediateForm data, FieldDecoder decoder) {
        return 11;
    }

    @Override
    protected void readExtraData(IntermediateForm data) {
        // Field 7 is the z shared by both points: fields 8-9 fill endPoint, 10-11 fill startPoint,
        // and spanX, spanY and height come from fields 1, 3 and 6.
        double z = dataReader.getRealField(data, 7);
        this.endPoint = new Point3D(dataReader.getRealField(data, 8), dataReader.getRealField(data, 9), z);
        this.startPoint = new Point3D(dataReader.getRealField(data, 10), dataReader.getRealField(data, 11), z);

        this.spanX = dataReader.getRealField(data, 1);
        this.spanY = dataReader.getRealField(data, 3);
        this.height = dataReader.getRealField(data, 6);
    }

    @Override
    public final IDrawable[] toDrawables(IDrawableProperties properties) {

        double a = 0;
        double b = 0;
        double angleStart = 0;
        double angleEnd = 0;
        boolean swap = false;
        // When spanX*height is negative and spanY*height positive, both roots get positive
        // arguments and the samples (a*sec t, b*tan t) satisfy x²/a² - y²/b² = 1. Because t starts
        // at atan(endPoint.Y / b), the first sample's y equals endPoint.Y, while its x is derived
        // rather than read.
        if ((this.spanX * this.height < 0) && (this.height * this.spanY > 0)) {
            a = MathOps.sqrt(-this.height / this.spanX);
            b = MathOps.sqrt(this.height / this.spanY);
            angleStart = MathOps.atan(this.endPoint.Y / b);
            angleEnd = MathOps.atan(this.startPoint.Y / b);
        }

        // The mirrored sign pattern swaps the two factors, giving (a*tan t, b*sec t), and takes t
        // from the x coordinates. The two conditions cannot both hold, and if neither does, a and
        // b stay 0 and every sample collapses to (0, 0, endPoint.Z).
        if ((this.spanX * this.height > 0) && (this.height * this.spanY < 0)) {
            a = MathOps.sqrt(this.height / this.spanX);
            b = MathOps.sqrt(-this.height / this.spanY);
            angleStart = MathOps.atan(this.endPoint.X / a);
            angleEnd = MathOps.atan(this.startPoint.X / a);
            swap = true;
        }

        // 19 samples give 18 steps; for example, t from 0 to 0.9 moves 0.05 per step, and 18 / 3
        // gives 6 segments.
        final int arcSplits = 19;
        double angleStep = (angleEnd - angleStart) / (arcSplits - 1);
        double angle = angleStart;
        Point3D[] anchors = (Point3D[]) ArrayUtils2.unboxArray(ArrayUtils2.createInstance(TypeHelper.typeOf(Point3D.class),
                arcSplits));
        int index = 0;
        while (index < anchors.length) {
            double cos = 1 / MathOps.cos(angle);
            double sin = MathOps.tan(angle);
            if (swap) {
                double temp = cos;
                cos = sin;
                sin = temp;
            }
            anchors[index] = new Point3D(a * cos, b * sin, this.endPoint.Z);
            angle += angleStep;
            index++;
        }

        Point3D[][] segments = new Point3D[(arcSplits - 1) / 3][];
        index = 0;
        // Segment i uses samples 3i to 3i+3, so neighbouring segments share an end sample and the
        // last segment ends at sample 18.
        while (index < segments.length) {
            segments[index] =
                    CubicBezierFit.computeBezierSegment(anchors[index * 3].Clone(),
                            anchors[index * 3 + 1].Clone(), anchors[index * 3 + 2].Clone(),
                            anchors[index * 3 + 3].Clone());
            index++;
        }

        IDrawable[] drawables = new IDrawable[segments.length];
        index = 0;
        while (index < drawables.length) {
            drawables[index] = new BezierCurve(properties, segments[index]);
            index++;
        }

        return drawables;
    }
}
