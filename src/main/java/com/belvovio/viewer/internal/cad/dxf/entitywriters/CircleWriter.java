/*
 * Writes a circle entity to DXF: the inherited common groups first, then the circle subclass
 * through writeCircleData. That method is protected and final, so subclasses can reuse the circle
 * block but cannot change it.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

/**
 * The circle entity writer
 */
public class CircleWriter extends EntityWriterBase {
    /**
     * Writes a CadEntityBase to the DXF writer.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        super.writeEntityCommon(baseEntity, dxfWriter);
        writeCircleData((CadCircle) baseEntity, dxfWriter);
    }

    /**
     * Writes a CadCircle fields to the DXF writer.
     */
    protected final void writeCircleData(CadCircle circle, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        dxfWriter.U(100, "AcDbCircle");
        dxfWriter.a(62, circle.d());
        dxfWriter.S(6, circle.e());
        // Group 39 is written only when G.c returns false for field a, while center, radius and
        // extrusion follow without any check.
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.G.c(circle.a)) {
            dxfWriter.l(39, circle.a);
        }
        dxfWriter.b(10, 20, 30, circle.getCenterPoint());
        dxfWriter.l(40, circle.getRadius());
        dxfWriter.a(210, 220, 230, circle.getExtrusionDirection());
    }
}
