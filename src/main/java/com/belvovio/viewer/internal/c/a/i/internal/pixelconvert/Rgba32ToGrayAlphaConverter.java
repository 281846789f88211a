/*
 * Derives a 4-byte gray-and-alpha output pixel from each 4-byte source pixel, row by row. The
 * value read at the pixel's start is divided by 255 and capped at 1 as normalAlpha. A gray byte,
 * written three times, and an alpha byte are both computed from it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class Rgba32ToGrayAlphaConverter extends PixelConverter
{
    @Override
    protected void convertRow(byte[] data, int dataOffset, int regionLeftBit, int regionWidth, int regionHeight, byte[] outputData, int outputDataOffset, int lineSize)
    {
        for (int y = 0; y < regionHeight; ++y)
        {
            int srcPos = dataOffset + super.sourceLineSize * y;
            int dstPos = outputDataOffset + y * lineSize;
            int srcMin = srcPos;
            int srcMax = srcMin + regionWidth * 4;
            int k = 0;
            // k restarts at 0 on each row and steps with src, so k + srcPos always equals src.
            for (int src = srcMin; src < srcMax; k += 4, src += 4)
            {
                double alpha = ((double)ByteConverter2.readSingle(data, k + srcPos)) / 255.0d;

                double normalAlpha = MathHelper.min(1d, alpha);
                double straightAlpha;
                if (MathHelper.abs(normalAlpha - 1) < 0.001)
                {
                    straightAlpha = 0f;
                }
                else
                {
                    // Below 1, normalAlpha equals alpha and the numerator is 0: a read value of
                    // 127.5 gives alpha 0.5 and straightAlpha (0.5 - 0.5) / 0.5 = 0. The near-1
                    // branch avoids dividing by a value under 0.001.
                    straightAlpha = (alpha - normalAlpha) / (1 - normalAlpha);
                }

                // Results are clamped to 0..255 before TypeHelper.toByte, so the bytes stay in
                // range even when the read value exceeds 255.
                byte grayColor = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255 * straightAlpha)));
                outputData[dstPos++] = grayColor;
                outputData[dstPos++] = grayColor;
                outputData[dstPos++] = grayColor;
                outputData[dstPos++] = TypeHelper.toByte(MathHelper.max(0, MathHelper.min(255, 255 * normalAlpha)));
            }
        }
    }
}
