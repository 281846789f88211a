/*
 * Writes radial dimensions with object type code 25. It writes the common dimension block, then
 * the definition point, the radius definition point and the leader length.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;

/**
 * Radial Dimension object writer;
 */
public class RadialDimensionWriter extends DimensionWriter {
    protected CadRadialDimension radialDimension;

    public RadialDimensionWriter(BitBuffer buffer, CadRadialDimension aciObject, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader) {
        super(buffer, aciObject, drawingHeader, 25);
        radialDimension = aciObject;
    }

    @Override
    protected boolean writeFields() {
        super.writeFields();
        // Copies the stored X, Y and Z into the block translation vector object after the common
        // block is written. This call itself writes nothing.
        loadPoint(radialDimension.getBlockTranslationVector());
        writeRawPoint3D(radialDimension.getDefinitionPoint());
        writeRawPoint3D(radialDimension.getRadiusDefinitionPoint());
        writeDouble(radialDimension.getLeaderLength());
        return true;
    }

    @Override
    protected void writeDetails() {
        // Runs first inside super.writeFields, before any field is written.
        dimensionType = radialDimension.getDimensionType();
    }
}
