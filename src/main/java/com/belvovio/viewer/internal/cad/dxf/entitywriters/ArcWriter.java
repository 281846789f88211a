/*
 * Writes an arc by reusing the circle output of CircleWriter. It then appends the AcDbArc marker,
 * the start and end angles in groups 50 and 51, and the extrusion vector in groups 210/220/230.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;

public class ArcWriter extends CircleWriter {

    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        CadArc cadArc = (CadArc) entity;
        super.writeEntityCommon(entity, writer);
        writer.writeSubclassMarker(100, "AcDbArc");
        writer.writeDouble(50, cadArc.getStartAngle());
        writer.writeDouble(51, cadArc.getEndAngle());
        writer.writeVector(210, 220, 230, cadArc.getArcExtrusionDirection());
    }
}
