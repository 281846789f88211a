/*
 * Produces one output byte per four input bytes, narrowing the value read at each 4-byte step with
 * TypeHelper.toByte and writing the results in order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class Argb32ToGrayConverter extends PixelConverter
{
    @Override
    protected void convertRow(byte[] data, int dataOffset, int regionLeftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize)
    {
        int j = 0;
        // Walks all of data from index 0 and fills outputData from index 0; the offsets, region
        // size and lineSize arguments are not read.
        for (int i = 0; i < data.length; i += 4)
        {
            outputData[j++] = TypeHelper.toByte(ByteConverter2.readSingle(data, i));
        }
    }
}
