/*
 * Builds a 4-byte output pixel from each float sample divided by 255. The result sets a level,
 * written to the first three bytes, and a clamped fourth byte.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Float32ToRgbaConverter extends PixelConverter
{
    @Override
    protected void convertLine(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize) {
        for (int i = 0; i < height; ++i) {
            final int rowOffset = sourceOffset + this.srcLineSize * i;
            int outputIndex = i * outputLineSize + outputOffset;
            for (int j = 0; j < width; ++j) {
                // Pixel j of a row is read at rowOffset + 4 × j, so no running source index is
                // kept.
                final double value = BitConverter2.readSingle(source, j * 4 + rowOffset) / 255.0;
                final double min = MathOps.min(1.0, value);
                double level;
                // Two worked cases give level 0. For 127.5, value is 0.5 and min is 0.5, so level
                // is 0 / 0.5 = 0. For 510, value is 2 and min is 1, within 0.001 of 1, so level is
                // 0.
                if (MathOps.abs(min - 1.0) < 0.001) {
                    level = 0.0;
                }
                else {
                    level = (value - min) / (1.0 - min);
                }
                final byte levelByte = TypeHelper.toByte(MathOps.max(0.0, MathOps.min(255.0, 255.0 * level)));
                output[outputIndex++] = levelByte;
                output[outputIndex++] = levelByte;
                output[outputIndex++] = levelByte;
                // The fourth byte is 255 × min clamped to 0..255. A sample of 127.5 gives 127.5
                // before toByte.
                output[outputIndex++] = TypeHelper.toByte(MathOps.max(0.0, MathOps.min(255.0, 255.0 * min)));
            }
        }
    }
}
