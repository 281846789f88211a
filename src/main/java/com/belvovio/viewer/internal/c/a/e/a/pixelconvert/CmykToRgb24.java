/*
 * Turns rows of four-byte CMYK pixels into three-byte red, green, blue pixels with no alpha. It is
 * driven by the base class's convert, which supplies the row offsets and the output stride. Each
 * channel is 255 times (1 - ink) times (1 - black), where ink is one minus the source byte over
 * 255, clamped to 0..255 and truncated. A black byte of 0 therefore gives 0 in every channel.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class CmykToRgb24 extends PixelConverter {
    public CmykToRgb24(int width, int height, int lineSize, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destinationFormat, int destinationLineSize) {
        super(width, height, lineSize, sourceFormat, area.copy(), destinationFormat, destinationLineSize);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int startBit, int columns, int rows, byte[] destination, int destinationOffset, int destinationStride) {
        this.srcFormat.getComponentCount();
        for (int i = 0; i < rows; ++i) {
            int rowStart = sourceOffset + this.srcLineSize * i;
            int outIndex = destinationStride * i + destinationOffset;
            // Input advances four bytes per pixel from the row start while output advances three,
            // so each output row fills 3 × columns bytes from the start of its stride.
            int inIndex = rowStart;
            int x = 0;
            while (x < columns) {
                double cyan = 1.0 - (double)(source[inIndex++] & 0xFF) / 255.0;
                double magenta = 1.0 - (double)(source[inIndex++] & 0xFF) / 255.0;
                double yellow = 1.0 - (double)(source[inIndex++] & 0xFF) / 255.0;
                double black = 1.0 - (double)(source[inIndex++] & 0xFF) / 255.0;
                destination[outIndex++] = (byte)(int)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
                destination[outIndex++] = (byte)(int)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
                destination[outIndex++] = (byte)(int)MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));
                ++x;
            }
        }
    }
}
