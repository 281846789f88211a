/*
 * Writes a point entity: common output, AcDbPoint marker, location, optional thickness, extrusion
 * direction and optional x-axis angle, in that order.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;

public class PointWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        CadPoint cadPoint = (CadPoint) entity;

        super.writeEntityCommon(entity, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbPoint");
        e2000Writer.writePoint(10, 20, 30, cadPoint.getPointLocation());

        // NaN means unset, and group 39 is then omitted rather than written as NaN.
        if (!DoubleUtils.isNaN(cadPoint.thickness)) {
            e2000Writer.writeDouble(39, cadPoint.thickness);
        }

        e2000Writer.writeCoordinates(210, 220, 230, cadPoint.getExtrusionDirection());

        // The same NaN rule applies to the angle, while the extrusion above is written
        // unconditionally.
        if (!DoubleUtils.isNaN(cadPoint.xAxisAngle)) {
            e2000Writer.writeValue(50, Double.valueOf(cadPoint.xAxisAngle));
        }
    }
}
