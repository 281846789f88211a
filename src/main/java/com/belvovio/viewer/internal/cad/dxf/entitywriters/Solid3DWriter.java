/*
 * Writes a 3D solid. After the AcisObjectWriter base output it adds the AcDbModelerGeometry marker
 * and a group 70 value of 1, then the ACIS data from writeAcisData. The AcDb3dSolid marker and the
 * history handle come last.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class Solid3DWriter extends AcisObjectWriter {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        Cad3DSolid cad3DSolid = (Cad3DSolid) entity;
        super.writeEntityCommon(cad3DSolid, writer);
        writer.writeSubclassMarker(100, "AcDbModelerGeometry");
        writer.writeInt16(70, (short) 1);
        writeAcisData(cad3DSolid, writer);
        writer.writeSubclassMarker(100, "AcDb3dSolid");

        // A null or empty history handle is written as the literal string "    0" in group 350.
        writer.writeString(350, Strings.isNullOrEmpty(cad3DSolid.getHandleToHistoryObject()) ? "    0" : cad3DSolid.getHandleToHistoryObject());
    }

    @Override
    protected String getEntityName(CadEntityBase entity) {
        return "3DSOLID";
    }

}
