/*
 * Reads a planar polyline whose points share one z value and turns it into straight line
 * drawables. readExtraCount must run before readExtraData, because it stores the point count that
 * sizes the points array and bounds the read loop. toDrawables then builds one two-point PolyLine
 * for each pair of consecutive points it selects.
 */
package com.belvovio.viewer.internal.c.a.cd.g.composites;

import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.entities.ViewableEntity;
import com.belvovio.viewer.internal.bundled.engine.cad.core.baseentities.EntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.c.a.cd.g.iges.FieldDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.iges.drawables.impl.PolyLine;

public class PolylineCurve extends EntityBase implements ViewableEntity {
    private int count;
    private Point3D[] points;

    @Override
    public final IDrawable[] toDrawables(IDrawableProperties iDrawableProperties) {
        // The drawable count is (count - 1) / 2 with integer division, and drawable i joins points
        // i + 1 and i + 2; with count 5 that gives two drawables, joining points 1 to 2 and 2 to
        // 3.
        IDrawable[] iDrawable = new IDrawable[(this.count - 1) / 2];

        for (int i = 0; i < iDrawable.length; ++i) {
            iDrawable[i] = new PolyLine(iDrawableProperties, new Point3D[]{this.points[i + 1],
                    this.points[i + 2]});
        }

        return iDrawable;
    }

    @Override
    protected int readExtraCount(IntermediateForm intermediateForm, FieldDecoder fieldDecoder) {
        // Field 2 holds the point count, and the result covers fields 1 to 3 plus an x and a y
        // field per point, so 4 points give 3 + 8 = 11.
        this.count = fieldDecoder.getIntField(intermediateForm, 2);
        return 3 + this.count * 2;
    }

    @Override
    protected void readExtraData(IntermediateForm intermediateForm) {
        this.points = (Point3D[]) ((Point3D[]) ArrayUtils2
                .unwrap(ArrayUtils2.createInstance(TypeHelper.getType(Point3D.class), this.count)));
        // Field 3 holds the z coordinate shared by all points
        double z = this.dataReader.getRealField(intermediateForm, 3);

        for (int i = 0; i < this.count; ++i) {
            // Point i takes x from field 4 + 2i and y from field 5 + 2i, so point 0 reads fields 4
            // and 5 and point 3 reads fields 10 and 11.
            double x = this.dataReader.getRealField(intermediateForm, 4 + i * 2);
            double y = this.dataReader.getRealField(intermediateForm, 5 + i * 2);
            this.points[i] = new Point3D(x, y, z);
        }

    }
}
