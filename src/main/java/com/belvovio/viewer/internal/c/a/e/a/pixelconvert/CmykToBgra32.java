/*
 * Turns rows of four-byte CMYK pixels into four-byte blue, green, red, alpha pixels. The base
 * class's convert works out the offsets and the output stride, then calls convertRows. Each source
 * byte becomes an ink amount of one minus byte/255. Each colour is 255 times (1 - ink) times (1 -
 * black), clamped to 0..255 and truncated. Since (1 - ink) is just byte/255, this is the colour
 * byte times the black byte over 255: bytes 255 and 255 give 255, and a zero in either gives 0.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class CmykToBgra32 extends PixelConverter {
    public CmykToBgra32(int width, int height, int lineSize, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, area.copy(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int startBit, int columns, int rows, byte[] destination, int destinationOffset, int destinationStride) {
        this.srcFormat.getComponentCount();
        for (int i = 0; i < rows; ++i) {
            int rowStart = sourceOffset + this.srcLineSize * i;
            int outIndex = destinationStride * i + destinationOffset;
            // Source bytes are read straight on from the row start, four per pixel, so startBit is
            // not used.
            int inIndex = rowStart;
            int x = 0;
            while (x < columns) {
                double cyan = 1.0 - (double)(source[inIndex++] & 0xFF) / 255.0;
                double magenta = 1.0 - (double)(source[inIndex++] & 0xFF) / 255.0;
                double yellow = 1.0 - (double)(source[inIndex++] & 0xFF) / 255.0;
                double black = 1.0 - (double)(source[inIndex++] & 0xFF) / 255.0;
                // The yellow-derived value is written first, which gives the output order blue,
                // green, red.
                destination[outIndex++] = (byte)(int)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));
                destination[outIndex++] = (byte)(int)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
                destination[outIndex++] = (byte)(int)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
                // fully opaque alpha
                destination[outIndex++] = -1;
                ++x;
            }
        }
    }
}
