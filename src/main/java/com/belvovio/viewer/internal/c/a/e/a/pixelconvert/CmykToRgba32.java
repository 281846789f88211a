/*
 * Turns rows of CMYK pixels into four-byte red, green, blue, alpha pixels, with alpha always 0xFF.
 * The base class's convert supplies the row offsets and the output stride. Each channel is the
 * source colour byte times the black byte over 255, computed as 255·(1 - ink)·(1 - black) with ink
 * = 1 - byte/255, then clamped to 0..255 and truncated.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class CmykToRgba32 extends PixelConverter {
    public CmykToRgba32(int width, int height, int lineSize, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, area.copy(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int startBit, int columns, int rows, byte[] destination, int destinationOffset, int destinationStride) {
        for (int i = 0; i < rows; ++i) {
            int rowStart = sourceOffset + this.srcLineSize * i;
            // Each output row starts destinationStride bytes after the previous one and receives
            // four bytes per pixel.
            int outIndex = destinationStride * i + destinationOffset;
            int x = 0;
            while (x < columns) {
                // The input index is recomputed from the column and the format's component count.
                // With more than four components, only the first four bytes of each pixel are read
                // and the rest are skipped.
                int inIndex = x * this.srcFormat.getComponentCount() + rowStart;
                double cyan = 1.0 - (double)(source[inIndex++] & 0xFF) / 255.0;
                double magenta = 1.0 - (double)(source[inIndex++] & 0xFF) / 255.0;
                double yellow = 1.0 - (double)(source[inIndex++] & 0xFF) / 255.0;
                double black = 1.0 - (double)(source[inIndex++] & 0xFF) / 255.0;
                destination[outIndex++] = (byte)(int)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
                destination[outIndex++] = (byte)(int)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
                destination[outIndex++] = (byte)(int)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));
                // fully opaque alpha
                destination[outIndex++] = -1;
                ++x;
            }
        }
    }
}
