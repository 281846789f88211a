/*
 * Serializes an angular dimension by appending a block translation and four raw 3D points to the
 * shared DimensionWriter fields. It also fills dimensionType from the entity's type with some low
 * bits masked off.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AngularDimensionWriter extends DimensionWriter
{
    /**
     * Typed copy of the constructor's entity, kept so the angular-specific getters can be called
     * without casts.
     */
    private final CadAngularDimension dimension;


    public AngularDimensionWriter(BitBuffer stream, CadAngularDimension entity, DrawingHeader header)
    {
        super(stream, entity, header, 23);

        dimension = entity;
    }

    @Override
    protected boolean writeProperties()
    {
        // The inherited fields come first, then the translation and the four points in a fixed
        // order; reordering them changes the record layout.
        super.writeProperties();
        writeBlockTranslation(dimension.getBlockTranslationVector());
        writeRawPoint3D(dimension.getDefinitionPoint());
        writeRawPoint3D(dimension.getRightBottomPoint());
        writeRawPoint3D(dimension.getRightTopPoint());
        writeRawPoint3D(dimension.getLeftBottomPoint());
        return true;
    }

    @Override
    protected void setDimensionType()
    {
        // Masking with 0xfffa clears bit 0, bit 2 and everything above bit 15; for example, a
        // stored type of 0x25 (37) becomes 0x20 (32).
        dimensionType = dimension.getDimensionType() & 0xfffa;
    }
}
