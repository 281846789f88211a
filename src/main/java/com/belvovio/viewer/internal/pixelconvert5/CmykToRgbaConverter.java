/*
 * Converts rows of four-byte CMYK pixels into four-byte pixels whose last byte is opaque.
 * PixelConverter.convert calls it with the clipped area's source offset and packed output row
 * size. The three colour bytes come from the yellow, magenta and cyan components in that order,
 * that is blue, green, red. Each is the raw component byte times the raw black byte over 255.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class CmykToRgbaConverter extends PixelConverter {
    public CmykToRgbaConverter(final int width, final int height, final int srcLineSize, final PixelFormat2 srcFormat, final Rectangle2 bounds, final PixelFormat2 destFormat, final int destLineSize) {
        super(width, height, srcLineSize, srcFormat, bounds.duplicate(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize) {
        this.srcFormat.getComponentCount();
        for (int row = 0; row < height; ++row) {
            int srcIndex = sourceOffset + this.srcLineSize * row;
            int outIndex = row * outputLineSize + outputOffset;
            // Each pixel consumes four source bytes and produces four output bytes, so an output
            // row needs width × 4 bytes.
            for (int x = 0; x < width; ++x) {
                // Source bytes are inverted CMYK components.
                final double cyan = 1.0 - (source[srcIndex++] & 0xFF) / 255.0;
                final double magenta = 1.0 - (source[srcIndex++] & 0xFF) / 255.0;
                final double yellow = 1.0 - (source[srcIndex++] & 0xFF) / 255.0;
                final double black = 1.0 - (source[srcIndex++] & 0xFF) / 255.0;
                // Raw yellow 0 gives 0 whatever the black byte. Raw yellow 200 with raw black 255
                // gives 200. The clamp and int cast keep each result in 0 to 255, with truncation.
                output[outIndex++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));
                output[outIndex++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
                output[outIndex++] = (byte) (int) MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
                // Fully opaque alpha.
                output[outIndex++] = -1;
            }
        }
    }
}
