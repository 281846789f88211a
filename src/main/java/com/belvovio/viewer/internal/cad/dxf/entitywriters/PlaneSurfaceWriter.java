/*
 * Writes a plane surface: the superclass's common output, then the modeler-geometry marker,
 * optional version, ACIS pairs and the AcDbSurface isoline counts. writePlaneSurface holds the
 * type-specific part, so subclasses such as RevolvedSurfaceWriter get it through
 * writeEntityCommon.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;

public class PlaneSurfaceWriter extends AcisObjectWriter {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        super.writeEntityCommon(entity, e2000Writer);
        writePlaneSurface((CadPlaneSurface) entity, e2000Writer);
    }

    final void writePlaneSurface(CadPlaneSurface cadPlaneSurface, DxfWriter e2000Writer) {
        e2000Writer.writeSubclassMarker(100, "AcDbModelerGeometry");
        // A version of zero is treated as absent, and group 70 is left out.
        if (cadPlaneSurface.getModelerFormatVersion() != 0) {
            e2000Writer.writeValue(70, cadPlaneSurface.getModelerFormatVersion());
        }

        // The ACIS pairs are placed between the modeler-geometry and surface markers.
        writeAcisData(cadPlaneSurface, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbSurface");
        e2000Writer.writeValue(71, cadPlaneSurface.getCountIsolinesU());
        e2000Writer.writeValue(72, cadPlaneSurface.getCountIsolinesV());
    }
}
