/*
 * Serializes an arc-length dimension. It extends the DimensionWriter fields with the block
 * translation, four geometry points, a partial flag with start and end angles, and a leader flag
 * with two leader points, all in one fixed sequence.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArcLengthDimension;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class ArcLengthDimensionWriter extends DimensionWriter
{
    private final CadArcLengthDimension dimension;


    public ArcLengthDimensionWriter(BitBuffer stream, CadArcLengthDimension entity, DrawingHeader header)
    {
        super(stream, entity, header, 120);

        dimension = entity;
    }


    @Override
    protected boolean writeProperties()
    {
        // Base dimension fields precede everything below, so the subclass fields always follow
        // them directly.
        super.writeProperties();

        writeBlockTranslation(dimension.getBlockTranslationVector());
        writeRawPoint3D(dimension.getDimLineArcPoint());
        writeRawPoint3D(dimension.getExtensionLine1Point());
        writeRawPoint3D(dimension.getExtensionLine2Point());
        writeRawPoint3D(dimension.getArcCenter());
        // isPartial returns a number and only the value 1 yields a true bit; 0, 2 or -1 are all
        // written as false.
        writeBitBoolean(dimension.isPartial() == 1);
        // Both angles are written even when the partial flag is false, so the record length does
        // not depend on that flag.
        writeDouble(dimension.getStartAngle());
        writeDouble(dimension.getEndAngle());
        // Same rule as the partial flag: only 1 counts as true. The two leader points after it are
        // written unconditionally.
        writeBitBoolean(dimension.hasLeader() == 1);
        writeRawPoint3D(dimension.getLeaderPoint1());
        writeRawPoint3D(dimension.getLeaderPoint2());

        return true;
    }
}
