/*
 * Reads three planar points and two values derived from coefficient fields, then renders them as
 * Bezier curves through BezierConverter.convertArcSegments. toDrawables needs readExtraData to
 * have run first. It passes clones of the points together with the two values, and wraps each
 * returned control-point array in a BezierCurve.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.LeaderEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.core.bezier.BezierConverter;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.iges.drawables.impl.BezierCurve;

/**
 * Entity drawn as Bezier segments through a start, a middle and an end point
 */
public class RevolutionSurface extends EntityBase implements LeaderEntity {
    private Point3D startPoint = new Point3D();
    private Point3D endPoint = new Point3D();
    private Point3D midPoint = new Point3D();
    private double startAngle;
    private double endAngle;

    @Override
    protected int readExtraCount(IntermediateForm data, FieldDecoder decoder) {
        return 11;
    }

    @Override
    protected void readExtraData(IntermediateForm data) {
        // All three points share the z from field 7: startPoint is fixed at x = 0 and y = 0, while
        // midPoint and endPoint come from fields 8-9 and 10-11.
        double z = dataReader.getRealField(data, 7);
        this.startPoint = new Point3D(0, 0, z);
        this.midPoint = new Point3D(dataReader.getRealField(data, 8), dataReader.getRealField(data, 9), z);
        this.endPoint = new Point3D(dataReader.getRealField(data, 10), dataReader.getRealField(data, 11), z);

        double yCoeff = dataReader.getRealField(data, 6);
        double xCoeffY = dataReader.getRealField(data, 1);
        double xCoeffY0 = dataReader.getRealField(data, 3);
        // Each value negates field 6, divides it by field 1 or field 3 and takes the root. For
        // example, field 6 = -4 with field 1 = 1 gives startAngle 2, and with field 3 = 4 gives
        // endAngle 1.
        startAngle = MathOps.sqrt(-yCoeff / xCoeffY);
        endAngle = MathOps.sqrt(-yCoeff / xCoeffY0);
    }

    @Override
    public final IDrawable[] toDrawables(IDrawableProperties properties) {
        Point3D[][] segments = BezierConverter.convertArcSegments(this.startPoint.Clone(), this.midPoint.Clone(), this.endPoint.Clone(), this.startAngle, this.endAngle);
        ItemList<IDrawable> drawables = new ItemList<IDrawable>();
        for (Point3D[] segment : segments)
            drawables.addItem(new BezierCurve(properties, segment));

        return drawables.toArray(new IDrawable[0]);
    }
}
