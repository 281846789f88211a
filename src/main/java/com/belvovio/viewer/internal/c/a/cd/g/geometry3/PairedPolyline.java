/*
 * Reads 3D polyline points whose coordinates sit in groups of six fields, keeping only the first
 * three of each group; drawing comes from PolylineBase.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry3;

import com.belvovio.viewer.internal.shaded.cad.core.fileformats.iges.commondefinitions.Point3D;
import com.belvovio.viewer.internal.c.a.cd.g.iges.IntermediateForm;

/**
 * Polyline Entity
 */
public class PairedPolyline extends PolylineBase {
    @Override
    protected void readPoints(IntermediateForm data) {
        // Point i reads fields 3+6i to 5+6i, so point 1 reads fields 9, 10 and 11.
        for (int i = 0; i < this.pointCount; i++) {
            double x = dataReader.getRealField(data, 3 + i * 6);
            double y = dataReader.getRealField(data, 4 + i * 6);
            double z = dataReader.getRealField(data, 5 + i * 6);
            this.points[i] = new Point3D(x, y, z);
        }
    }
}
