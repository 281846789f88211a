/*
 * Writes a 3D face: the base entity fields, then the AcDbFace marker, then the four corners in
 * groups 10 to 13 with matching Y and Z codes. The edge visibility value in group 70 follows only
 * when it is set.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.exporting.dxf.serialization.codes.output.DxfWriter;

public class FaceWriter extends EntityWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter writer) {
        Cad3DFace cadFace = (Cad3DFace) entity;
        super.writeEntityCommon(entity, writer);
        writer.writeSubclassMarker(100, "AcDbFace");
        writer.writePoint(10, 20, 30, cadFace.getFirstCorner());
        writer.writePoint(11, 21, 31, cadFace.getSecondCorner());
        writer.writePoint(12, 22, 32, cadFace.getThirdCorner());
        writer.writePoint(13, 23, 33, cadFace.getFourthCorner());
        // The raw field is tested against the Short.MIN_VALUE unset mark, while the value written
        // comes from getEdgesVisible().
        if (cadFace.edgesVisibleFlag != Short.MIN_VALUE) {
            writer.writeInt16(70, cadFace.getEdgesVisible());
        }
    }

    @Override
    protected String getEntityName(CadEntityBase entity) {
        return "3DFACE";
    }
}
