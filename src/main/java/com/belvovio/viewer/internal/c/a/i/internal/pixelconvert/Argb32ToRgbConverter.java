/*
 * Turns each 4-byte source pixel of the region into three equal output bytes, row by row. Source
 * rows start sourceLineSize apart from dataOffset, and output rows start lineSize apart from
 * outputDataOffset.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class Argb32ToRgbConverter extends PixelConverter
{
    @Override
    protected void convertRow(byte[] data, int dataOffset, int regionLeftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize)
    {
        for (int y = 0; y < regionHeight; ++y)
        {
            // Extract source data
            int srcPos = dataOffset + super.sourceLineSize * y;

            // Convert to Rgb24 pixels and write to outputData buffer
            int dstPos = outputDataOffset + y * lineSize;
            int srcMin = srcPos;
            int srcMax = srcMin + regionWidth * 4;
            for (int src = srcMin; src < srcMax; src += 4)
            {
                // The value read at the pixel's first byte is narrowed to one byte and repeated
                // for all three output channels, so regionWidth 5 writes 15 bytes per row.
                byte c = TypeHelper.toByte(ByteConverter2.readSingle(data, src));

                outputData[dstPos++] = c;
                outputData[dstPos++] = c;
                outputData[dstPos++] = c;
            }
        }
    }
}
