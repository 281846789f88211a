/*
 * Writes a tolerance entity to DXF. After the base writer's common fields and the AcDbFcf marker,
 * it writes the dimension style name, insertion point, tolerance string, extrusion direction and
 * direction vector, all unconditionally and in that order.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.vendor.core.cad.exporting.output.dxf.groupcodes.writer.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;

public class CadToleranceDxfWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase cadEntityBase, DxfWriter dxfWriter) {
        CadTolerance cadTolerance = (CadTolerance) cadEntityBase;
        super.writeEntityCommon(cadEntityBase, dxfWriter);
        dxfWriter.writeSubclass(100, "AcDbFcf");
        dxfWriter.writeStringValue(3, cadTolerance.getDimensionStyleName());
        // The insertion point and direction vector are written with writePoint, while the
        // extrusion uses writeVector.
        dxfWriter.writePoint(10, 20, 30, cadTolerance.getInsertionPoint());
        dxfWriter.writeStringValue(1, cadTolerance.getToleranceString());
        dxfWriter.writeVector(210, 220, 230, cadTolerance.getExtrusionDirection());
        dxfWriter.writePoint(11, 21, 31, cadTolerance.getDirectionVector());
    }
}
