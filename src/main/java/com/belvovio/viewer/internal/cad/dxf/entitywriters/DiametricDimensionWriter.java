/*
 * Writes a diametric dimension to DXF. After the shared dimension groups from DimensionWriterBase,
 * it appends its own subclass marker, the radius definition point as groups 15/25/35, and the
 * leader length as group 40.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

/**
 * The diametric dimension entity writer
 */
public class DiametricDimensionWriter extends DimensionWriterBase {
    /**
     * Writes a CadEntityBase to the DXF writer.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        CadDiametricDimension diametricDimension = (CadDiametricDimension) baseEntity;
        super.writeEntityCommon(baseEntity, dxfWriter);
        dxfWriter.U(100, "AcDbDiametricDimension");
        dxfWriter.b(15, 25, 35, diametricDimension.getRadiusDefinitionPoint());
        dxfWriter.l(40, diametricDimension.getLeaderLength());
    }
}
