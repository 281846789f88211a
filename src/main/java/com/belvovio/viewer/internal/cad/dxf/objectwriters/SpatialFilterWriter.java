/*
 * Writes a CadSpatialFilter object. It emits the base fields and a second AcDbSpatialFilter
 * marker, then the point count and each 2D boundary point. It follows with the extrusion
 * direction, local coordinate system, display flag and clipping-plane settings, and ends with each
 * transformation matrix value.
 */
package com.belvovio.viewer.internal.cad.dxf.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.io.dxf.writing.streams.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.viewer.internal.c.a.cd.impl.conversion.CastHelper;
import com.belvovio.viewer.internal.c.a.cd.impl.reflection2.Disposable;

import java.util.Iterator;

public class SpatialFilterWriter extends CadObjectSerializer {
    @Override
    protected String getSubclassName() {
        return "AcDbFilter";
    }

    @Override
    protected void writeFields(CadBaseObject cadObject, DxfWriter writer) {
        super.writeFields(cadObject, writer);

        CadSpatialFilter filter = (CadSpatialFilter) cadObject;
        writer.writeString(100, "AcDbSpatialFilter");
        // The count comes from getPointsNumber, not from the point holder's size, so the value
        // under 70 matches the number of 10/20 pairs only if the filter object keeps the two
        // consistent.
        writer.writeValue(70, filter.getPointsNumber());

        Iterator<Cad2DPoint> enumerator4 = filter.getPointDefinitionsHolder().iterator();
        try {
            while (enumerator4.hasNext()) {
                Cad2DPoint point = enumerator4.next();
                writer.writePoint2D(10, 20, point);
            }
        } finally {
            if (CastHelper.isInstanceOf(enumerator4, Disposable.class))
                ((Disposable) enumerator4).dispose();
        }

        writer.writePoint(210, 220, 230, filter.getExtrusionDirection());
        writer.writePoint(11, 21, 31, filter.getLocalCoordinateSystem());
        writer.writeValue(71, filter.getDisplayEnabledFlag());
        writer.writeValue(72, filter.getFrontClippingPlaneFlag());
        // Each clipping distance follows its own flag, and both distances are written whether or
        // not the flag is set.
        writer.writeValue(40, filter.getFrontClippingPlaneDistance());
        writer.writeValue(73, filter.getBackClippingPlaneFlag());
        writer.writeValue(41, filter.getBackClippingPlaneDistance());

        Iterator<Double> enumerator5 = filter.getTransformationMatricesHolder().iterator();
        try {
            while (enumerator5.hasNext()) {
                // Each boxed Double is unwrapped and written as its own code 40 entry, so a holder
                // of 12 values produces 12 consecutive 40 lines, disposing the iterator afterwards
                // if it is Disposable.
                double tMatrix = CastHelper.castTo(enumerator5.next(), double.class).doubleValue();
                writer.writeDouble(40, tMatrix);
            }
        } finally {
            if (CastHelper.isInstanceOf(enumerator5, Disposable.class))
                ((Disposable) enumerator5).dispose();
        }

    }
}
