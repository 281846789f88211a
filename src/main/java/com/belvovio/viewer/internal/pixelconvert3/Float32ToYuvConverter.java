package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Float32ToYuvConverter extends PixelConverter
{
    // Converts each row of the area, rows srcLineSize and outputLineSize bytes apart, with neutral
    // chroma.
    @Override
    protected void convertLine(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize) {
        for (int row = 0; row < height; row++) {
            int outputIndex = outputOffset + row * outputLineSize;
            for (int x = 0, i = sourceOffset + row * this.srcLineSize; x < width; x++, i += 4) {
                // Each 4-byte float yields 3 output bytes.
                output[outputIndex] = TypeHelper.toByte(BitConverter2.readSingle(source, i));
                // -128 as a byte is 0x80, which is 128 unsigned.
                output[outputIndex + 1] = -128;
                output[outputIndex + 2] = -128;
                outputIndex += 3;
            }
        }
    }
}
