/*
 * Turns single-precision float samples into 24-bit gray BGR, with one byte from each 4-byte float
 * written three times. Rows are read srcLineSize bytes apart and written outputLineSize bytes
 * apart.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Float32ToBgrConverter extends PixelConverter
{
    @Override
    protected void convertLine(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize) {
        for (int i = 0; i < height; ++i) {
            int sourceIndex = sourceOffset + this.srcLineSize * i;
            int outputIndex = i * outputLineSize + outputOffset;
            for (int j = 0; j < width; ++j) {
                // BitConverter2 reads the float at sourceIndex and TypeHelper.toByte narrows it.
                // For example, width 2 reads bytes 0–7 of a row and writes 6 bytes.
                final byte gray = TypeHelper.toByte(BitConverter2.readSingle(source, sourceIndex));
                output[outputIndex++] = gray;
                output[outputIndex++] = gray;
                output[outputIndex++] = gray;
                sourceIndex += 4;
            }
        }
    }
}
