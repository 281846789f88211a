/*
 * Serializes a jogged dimension by appending a block translation, center and chord points, one
 * double, an override center and a jog point to the DimensionWriter fields. It does not override
 * setDimensionType, so no masking of the type happens here.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadJoggedDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class JoggedDimensionWriter extends DimensionWriter
{
    private final CadJoggedDimension dimension;


    public JoggedDimensionWriter(BitBuffer stream, CadJoggedDimension entity, DrawingHeader header)
    {
        super(stream, entity, header, 121);

        dimension = entity;
    }


    @Override
    protected boolean writeProperties()
    {
        // The base fields are written first; the six jogged fields follow in the exact order
        // below.
        super.writeProperties();

        writeBlockTranslation(dimension.getBlockTranslationVector());
        writeRawPoint3D(dimension.getCenterPoint());
        writeRawPoint3D(dimension.getChordPoint());
        // A single double sits between the chord point and the override center; moving it shifts
        // both later points.
        writeDouble(dimension.getUnknown());
        writeRawPoint3D(dimension.getOverrideCenter());
        writeRawPoint3D(dimension.getJogPoint());

        return true;
    }
}
