/*
 * Reads the points of an open 3D polyline stored as consecutive x, y, z triples; drawing comes
 * from PolylineBase.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;

/**
 * Polyline 3D
 */
public class Polyline3D extends PolylineBase {
    @Override
    protected void readPoints(IntermediateForm data) {
        // Point i reads fields 3+3i to 5+3i, so point 2 reads fields 9, 10 and 11.
        for (int i = 0; i < this.pointCount; i++) {
            double x = dataReader.getRealField(data, 3 + i * 3);
            double y = dataReader.getRealField(data, 4 + i * 3);
            double z = dataReader.getRealField(data, 5 + i * 3);
            this.points[i] = new Point3D(x, y, z);
        }
    }
}
