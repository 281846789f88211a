/*
 * Writes a body entity to DXF. The inherited writer emits the common groups first; this class then
 * adds the modeler-geometry subclass marker, the modeler format number as group 70, and the data
 * from the inherited writeAcisData.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBody;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

/**
 * The body entity writer
 */
public class BodyWriter extends AcisObjectWriter {
    /**
     * Writes a CadEntityBase to the DXF writer.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        CadBody cadBody = (CadBody) baseEntity;
        super.writeEntityCommon(baseEntity, dxfWriter);
        dxfWriter.U(100, "AcDbModelerGeometry");
        dxfWriter.a(70, cadBody.getModelerFormatNumber());
        writeAcisData(cadBody, dxfWriter);
    }
}
