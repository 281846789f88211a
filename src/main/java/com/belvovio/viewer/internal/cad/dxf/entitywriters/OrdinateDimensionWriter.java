/*
 * Writes an ordinate dimension to DXF. After the shared dimension groups from DimensionWriterBase,
 * it appends its own subclass marker and two definition points as groups 13/23/33 and 14/24/34.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionOrdinate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

/**
 * The ordinate dimension entity writer
 */
public class OrdinateDimensionWriter extends DimensionWriterBase {

    /**
     * Writes a CadEntityBase to the DXF writer.
     */
    @Override
    protected void writeEntityCommon(CadEntityBase baseEntity, com.belvovio.viewer.internal.c.a.cd.c.a.a.a.a.a dxfWriter) {
        // The cast precedes the superclass call, so an entity of another type throws before any
        // group is written.
        CadDimensionOrdinate ordinateEntity = (CadDimensionOrdinate) baseEntity;
        super.writeEntityCommon(baseEntity, dxfWriter);
        dxfWriter.U(100, "AcDbOrdinateDimension");
        dxfWriter.b(13, 23, 33, ordinateEntity.getDefinition13());
        dxfWriter.b(14, 24, 34, ordinateEntity.getDefinition14());
    }
}
