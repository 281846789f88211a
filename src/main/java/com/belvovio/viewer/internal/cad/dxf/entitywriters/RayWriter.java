/*
 * Writes a ray: common output, the AcDbRay marker, the start point in groups 10/20/30 and the
 * direction vector in 11/21/31. The direction is written as stored, with no normalization here.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRay;

public class RayWriter extends EntityWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        CadRay cadRay = (CadRay) entity;

        super.writeEntityCommon(entity, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbRay");
        e2000Writer.writePoint(10, 20, 30, cadRay.getFirstPoint());
        e2000Writer.writePoint(11, 21, 31, cadRay.getUnitDirectionVector());
    }
}
