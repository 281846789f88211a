/*
 * Turns a list of points in one plane into a single closed PolyLine by appending a copy of the
 * first point after the last. PointListBase sizes the points array and readPoints fills it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawable;
import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.drawables.IDrawableProperties;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;
import com.belvovio.viewer.internal.iges.drawables.impl.PolyLine;

/**
 * Closed Polyline
 */
public class ClosedPolyline extends PointListBase {
    @Override
    public IDrawable[] toDrawables(IDrawableProperties properties) {
        // Allocates one slot more than pointCount; for example, 4 read points give a 5-slot array,
        // and index 4 receives the first point.
        Point3D[] temp = (Point3D[]) ArrayUtils2.unboxArray(ArrayUtils2.createInstance(TypeHelper.typeOf(Point3D.class),
                this.pointCount + 1));
        ArrayUtils2.copy(points, temp, points.length);
        // CloneTo targets the extra last slot, which the copy above leaves untouched, so the drawn
        // outline ends where it starts.
        temp[0].CloneTo(temp[temp.length - 1]);

        PolyLine polyLine = new PolyLine(properties, temp);
        return new IDrawable[]
                {
                        polyLine
                };
    }

    @Override
    protected void readPoints(IntermediateForm data) {
        // Field 3 holds one z shared by every point, and x and y pairs follow from field 4, so
        // point 2 reads fields 8 and 9.
        double z = dataReader.getRealField(data, 3);
        for (int i = 0; i < this.pointCount; i++) {
            double x = dataReader.getRealField(data, 4 + i * 2);
            double y = dataReader.getRealField(data, 5 + i * 2);
            this.points[i] = new Point3D(x, y, z);
        }
    }
}
