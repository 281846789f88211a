/*
 * Writes ordinate dimensions with object type code 20. It writes the common dimension block, then
 * the definition point, two more definition points and a second flag byte. It never calls
 * storePoint, so the common block's elevation and trailing X and Y are whatever the writer holds.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionOrdinate;

/**
 * Ordinate Dimension object writer;
 */
public class OrdinateDimensionWriter extends DimensionWriter {
    private final CadDimensionOrdinate ordinateDimension;

    public OrdinateDimensionWriter(BitBuffer buffer, CadDimensionOrdinate aciObject, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader) {
        super(buffer, aciObject, drawingHeader, 20);
        ordinateDimension = aciObject;
    }

    @Override
    protected boolean writeFields() {
        super.writeFields();
        writeRawPoint3D(ordinateDimension.getDefinitionPoint());
        writeRawPoint3D(ordinateDimension.getDefinition13());
        writeRawPoint3D(ordinateDimension.getDefinition14());
        writeByte(ordinateDimension.getFlag2());
        return true;
    }

    @Override
    protected void writeDetails() {
        // Runs first inside super.writeFields, before any byte of the common block.
        dimensionType = ordinateDimension.getDimensionType();
    }
}
