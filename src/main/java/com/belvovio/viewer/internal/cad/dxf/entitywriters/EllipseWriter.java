/*
 * Writes an ellipse entity to DXF. After the common groups come the ellipse subclass marker,
 * center, major axis end point and extrusion, then the axis ratio and the start and end angles as
 * groups 40, 41 and 42.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

/**
 * The ellipse entity writer
 */
public class EllipseWriter extends EntityWriterBase {
    /**
     * Writes a CadEntityBase to the DXF writer.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        CadEllipse ellipse = (CadEllipse) baseEntity;
        super.writeEntityCommon(baseEntity, dxfWriter);
        dxfWriter.U(100, "AcDbEllipse");
        // Groups 62 and 6 are written here again from d() and e() with no check, on top of the
        // conditional ones in the common block.
        dxfWriter.a(62, ellipse.d());
        dxfWriter.S(6, ellipse.e());
        dxfWriter.b(10, 20, 30, ellipse.getCenterPoint());
        dxfWriter.b(11, 21, 31, ellipse.getMajorEndPoint());
        dxfWriter.a(210, 220, 230, ellipse.getExtrusionDirection());
        dxfWriter.l(40, ellipse.getAxisRatio());
        dxfWriter.l(41, ellipse.getStartAngle());
        dxfWriter.l(42, ellipse.getEndAngle());
    }
}
