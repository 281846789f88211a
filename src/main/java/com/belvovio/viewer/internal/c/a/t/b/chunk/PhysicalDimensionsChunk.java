/*
 * Encodes a pHYs chunk from three values that are set one at a time; any field never set keeps its
 * default of 0.
 */
package com.belvovio.viewer.internal.c.a.t.b.chunk;

import com.belvovio.viewer.internal.c.a.t.b.imaging.ByteConverter2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class PhysicalDimensionsChunk extends PngChunk2
{

    private int xPixelsPerUnit;
    private int yPixelsPerUnit;
    private int unitSpecifier;

    public PhysicalDimensionsChunk()
    {
    }

    public void setXPixelsPerUnit(int value)
    {
        xPixelsPerUnit = value;
    }

    public void setYPixelsPerUnit(int value)
    {
        yPixelsPerUnit = value;
    }

    public void setUnitSpecifier(int value)
    {
        unitSpecifier = value;
    }

    @Override
    protected byte[] encodeData()
    {
        // The tag comes first, then the x and y pixel counts as four-byte values at offsets 4 and
        // 8, then the unit byte at offset 12, for a 9-byte payload.
        byte[] result = new byte[13];
        ByteConverter2.writeLong(CHUNK_TYPE, result, 0);
        ByteConverter2.writeLong(TypeHelper.toUnsignedLong(xPixelsPerUnit, 9), result, 4);
        ByteConverter2.writeLong(TypeHelper.toUnsignedLong(yPixelsPerUnit, 9), result, 8);
        result[12] = TypeHelper.toByte(unitSpecifier, 9);
        return result;
    }

    // PNG chunk tag "pHYs"
    private static final long CHUNK_TYPE = 1883789683;

}
