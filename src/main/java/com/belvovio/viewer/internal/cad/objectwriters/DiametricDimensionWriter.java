/*
 * Serializes a diametric dimension by adding a block translation, two 3D points and the leader
 * length to the DimensionWriter fields. It sets dimensionType from the entity's type with the two
 * lowest bits cleared.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class DiametricDimensionWriter extends DimensionWriter
{
    /**
     * Unlike the other dimension writers' fields, this one is protected and not final, so
     * subclasses can read or replace it.
     */
    protected CadDiametricDimension dimension;


    public DiametricDimensionWriter(BitBuffer stream, CadDiametricDimension entity, DrawingHeader header)
    {
        super(stream, entity, header, 26);

        dimension = entity;
    }

    @Override
    protected boolean writeProperties()
    {
        // Order after the base fields: translation, radius definition point, definition point,
        // then the leader length as a double.
        super.writeProperties();
        writeBlockTranslation(dimension.getBlockTranslationVector());
        writeRawPoint3D(dimension.getRadiusDefinitionPoint());
        writeRawPoint3D(dimension.getDefinitionPoint());
        writeDouble(dimension.getLeaderLength());
        return true;
    }

    @Override
    protected void setDimensionType()
    {
        // Masking with 0xfffc clears bits 0 and 1 and everything above bit 15; for example, 0x23
        // (35) becomes 0x20 (32).
        dimensionType = dimension.getDimensionType() & 0xfffc;
    }
}
