/*
 * Converts rows of four-byte CMYK pixels into three-byte pixels. PixelConverter.convert calls it
 * with the source offset of the clipped area and the packed output row size. Each channel is the
 * raw component byte times the raw black byte over 255, written in blue, green, red order.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class CmykToBgrConverter extends PixelConverter {
    public CmykToBgrConverter(final int width, final int height, final int srcLineSize, final PixelFormat2 srcFormat, final Rectangle2 bounds, final PixelFormat2 destFormat, final int destLineSize) {
        super(width, height, srcLineSize, srcFormat, bounds.duplicate(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize) {
        int rowStart = sourceOffset;
        // The source row start advances by srcLineSize while the output start is recomputed from
        // outputLineSize, so either side may carry row padding.
        for (int row = 0; row < height; ++row, rowStart += this.srcLineSize) {
            int outIndex = row * outputLineSize + outputOffset;
            int srcIndex = rowStart;
            // Each pixel consumes four source bytes and produces three output bytes.
            for (int x = 0; x < width; ++x) {
                // Source bytes are inverted CMYK components.
                final double cyan = 1.0 - (source[srcIndex++] & 0xFF) / 255.0;
                final double magenta = 1.0 - (source[srcIndex++] & 0xFF) / 255.0;
                final double yellow = 1.0 - (source[srcIndex++] & 0xFF) / 255.0;
                final double black = 1.0 - (source[srcIndex++] & 0xFF) / 255.0;
                // Because each inverted value is one minus raw/255, this reduces to rawY × rawK /
                // 255. Raw yellow 128 with raw black 255 gives 128. The int cast truncates, and
                // the clamp keeps the value within 0 to 255 before the byte cast.
                output[outIndex++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));
                output[outIndex++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
                output[outIndex++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
            }
        }
    }
}
