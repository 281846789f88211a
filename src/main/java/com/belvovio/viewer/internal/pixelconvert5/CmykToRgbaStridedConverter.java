/*
 * Converts CMYK pixels into four-byte pixels in red, green, blue order plus an opaque fourth byte.
 * Each pixel is located from the source format's component count rather than a fixed four-byte
 * step. Only the first four components of each pixel are read, so extra components are skipped.
 * Rows are reached through srcLineSize and the output line size passed by PixelConverter.convert.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public class CmykToRgbaStridedConverter extends PixelConverter {
    public CmykToRgbaStridedConverter(final int width, final int height, final int srcLineSize, final PixelFormat2 srcFormat, final Rectangle2 bounds, final PixelFormat2 destFormat, final int destLineSize) {
        super(width, height, srcLineSize, srcFormat, bounds.duplicate(), destFormat, destLineSize);
    }

    @Override
    protected void convertRows(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize) {
        for (int row = 0; row < height; ++row) {
            final int rowStart = sourceOffset + this.srcLineSize * row;
            int outIndex = row * outputLineSize + outputOffset;
            for (int x = 0; x < width; ++x) {
                // Each source pixel starts at a stride of the source component count.
                int srcIndex = x * this.srcFormat.getComponentCount() + rowStart;
                final double cyan = 1.0 - (source[srcIndex++] & 0xFF) / 255.0;
                final double magenta = 1.0 - (source[srcIndex++] & 0xFF) / 255.0;
                final double yellow = 1.0 - (source[srcIndex++] & 0xFF) / 255.0;
                final double black = 1.0 - (source[srcIndex++] & 0xFF) / 255.0;
                // Each inverted value is one minus raw/255, so this equals rawC × rawK / 255. For
                // example, raw cyan 51 with raw black 255 gives 51.
                output[outIndex++] = (byte)(int)MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
                output[outIndex++] = (byte)(int)MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
                output[outIndex++] = (byte)(int)MathUtils.maxDouble(0.0, MathUtils.minDouble(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));
                // Fully opaque alpha.
                output[outIndex++] = -1;
            }
        }
    }
}
