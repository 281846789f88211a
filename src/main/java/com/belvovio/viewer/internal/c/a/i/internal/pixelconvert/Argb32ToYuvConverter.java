/*
 * Emits three bytes per four input bytes: the narrowed value read at each step, then two bytes of
 * 128, the midpoint of the unsigned byte range.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class Argb32ToYuvConverter extends PixelConverter
{
    @Override
    protected void convertRow(byte[] data, int dataOffset, int regionLeftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize)
    {
        byte neutralchrominance = (byte) 128;

        int j = 0;
        // Scans all of data from index 0 instead of the region, with j moving 3 for every 4 input
        // bytes; a 10-byte array gives steps at 0, 4 and 8 and so 9 output bytes.
        for (int i = 0; i < data.length; i += 4)
        {
            outputData[j] = TypeHelper.toByte(ByteConverter2.readSingle(data, i));
            outputData[j + 1] = neutralchrominance;
            outputData[j + 2] = neutralchrominance;
            j += 3;
        }
    }
}
