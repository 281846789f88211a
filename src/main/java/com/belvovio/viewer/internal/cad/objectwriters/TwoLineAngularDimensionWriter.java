/*
 * Serializes a two-line angular dimension. After the DimensionWriter fields it writes a block
 * translation, the X and Y of the arc definition point, and four 3D points. It sets dimensionType
 * from the entity's type with the two lowest bits cleared.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class TwoLineAngularDimensionWriter extends DimensionWriter
{
    /**
     * Typed copy of the entity, used for the getters specific to this dimension type.
     */
    private final Cad2LineAngularDimension dimension;


    public TwoLineAngularDimensionWriter(BitBuffer stream, Cad2LineAngularDimension entity, DrawingHeader header)
    {
        super(stream, entity, header, 24);

        dimension = entity;
    }
    @Override
    protected boolean writeProperties()
    {
        super.writeProperties();
        writeBlockTranslation(dimension.getBlockTranslationVector());
        // Only X and Y are written for the arc point, as two raw doubles; its Z value never
        // reaches the stream.
        writeRawDouble(dimension.getAngularArcDefinitionPoint().getX());
        writeRawDouble(dimension.getAngularArcDefinitionPoint().getY());
        // The four points follow in a fixed order: definition point 1, definition point 2, radius
        // definition point, definition point.
        writeRawPoint3D(dimension.getDefinitionPoint1());
        writeRawPoint3D(dimension.getDefinitionPoint2());
        writeRawPoint3D(dimension.getRadiusDefinitionPoint());
        writeRawPoint3D(dimension.getDefinitionPoint());
        return true;
    }
    @Override
    protected void setDimensionType()
    {
        // 0x0fFFc is the same value as 0xfffc (65532), so bits 0 and 1 and everything above bit 15
        // are cleared; for example, 0x27 (39) becomes 0x24 (36).
        dimensionType = dimension.getDimensionType() & 0x0fFFc;
    }
}
