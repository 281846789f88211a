/*
 * Narrows each 4-byte float in the source to one gray output byte.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Float32ToGrayConverter extends PixelConverter
{
    // Converts the whole source buffer, writing from the start of the output.
    @Override
    protected void convertLine(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize) {
        int outputIndex = 0;
        // The loop is bounded by source.length rather than width and height. A 16-byte source
        // yields 4 bytes, and output must hold at least source.length / 4 bytes.
        for (int i = 0; i < source.length; i += 4) {
            output[outputIndex++] = TypeHelper.toByte(BitConverter2.readSingle(source, i));
        }
    }
}
