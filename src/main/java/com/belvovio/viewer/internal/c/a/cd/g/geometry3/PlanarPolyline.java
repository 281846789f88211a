/*
 * Reads the points of an open polyline lying at one constant z; drawing comes from PolylineBase.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;

/**
 * Polyline 2D
 */
public class PlanarPolyline extends PolylineBase {
    @Override
    protected void readPoints(IntermediateForm data) {
        // Field 3 is the shared z, and point i takes x and y from fields 4+2i and 5+2i, so point 1
        // reads fields 6 and 7.
        double z = dataReader.getRealField(data, 3);
        for (int i = 0; i < this.pointCount; i++) {
            double x = dataReader.getRealField(data, 4 + i * 2);
            double y = dataReader.getRealField(data, 5 + i * 2);
            this.points[i] = new Point3D(x, y, z);
        }
    }
}
