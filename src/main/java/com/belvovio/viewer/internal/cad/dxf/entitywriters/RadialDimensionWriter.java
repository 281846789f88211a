/*
 * Writes a radial dimension: the dimension base class output, then the AcDbRadialDimension marker,
 * the radius definition point in groups 15/25/35 and the leader length in group 40.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.ext.lib.cad.export.formats.dxf.output.writers.DxfWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;

public class RadialDimensionWriter extends DimensionWriterBase {
    @Override
    protected void writeEntityCommon(CadEntityBase entity, DxfWriter e2000Writer) {
        // The cast requires a CadRadialDimension.
        CadRadialDimension cadRadialDimension = (CadRadialDimension) entity;

        super.writeEntityCommon(entity, e2000Writer);
        e2000Writer.writeSubclassMarker(100, "AcDbRadialDimension");
        e2000Writer.writePoint(15, 25, 35, cadRadialDimension.getRadiusDefinitionPoint());
        e2000Writer.writeDouble(40, cadRadialDimension.getLeaderLength());
    }
}
