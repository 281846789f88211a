/*
 * Writes a region: common output, the modeler-geometry marker, the modeler format version, then
 * the ACIS key/value pairs through writeAcisData.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;

public class RegionWriter extends AcisObjectWriter {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        CadRegion cadRegion = (CadRegion) entity;

        super.writeEntityCommon(entity, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbModelerGeometry");
        // Unlike PlaneSurfaceWriter, this writes the version even when it is zero.
        e2000Writer.writeValue(70, cadRegion.getModelerFormatVersionNumber());
        writeAcisData(cadRegion, e2000Writer);
    }
}
