/*
 * Converts 16-bit pixels to palette indices packed several to a byte. The three 5-bit fields of
 * each pixel become an opaque color that is looked up in the palette. Indices are ORed into the
 * byte held in oldByte, which is stored whenever it fills or the row ends.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;

public class Type16ToSmallConverter extends PaletteConverter {
    public Type16ToSmallConverter(int width, int height, int srcStride, PixelFormat2 sourcePixelFormat, Rectangle2 defaultBounds, PixelFormat2 pixelFormat, int destStride, ColorTable palette, int maxIndex) {
        super(width, height, srcStride, sourcePixelFormat, defaultBounds.duplicate(), pixelFormat, destStride, palette, maxIndex);
    }

    @Override
    protected void convertRow(byte[] srcBuffer, int srcIndex, int left, int width, int height, byte[] destBuffer, int destIndex, int destStride, int startShift) {
        for (int i = 0; i < height; ++i) {
            int srcOffset = srcIndex + srcStride * i;
            int destOffset = i * destStride + destIndex;
            int shift = startShift;
            for (int j = 0; j < width; ++j) {
                // The source advances rowBytes per pixel, and the two bytes at that offset are
                // read little-endian.
                int pixelOffset = j * rowBytes;
                int value = 255 & srcBuffer[srcOffset + pixelOffset] | (255 & srcBuffer[srcOffset + pixelOffset + 1]) << 8;
                // -16777216 is 0xFF000000, which makes the color fully opaque; each field is
                // scaled by 255 / 31 with rounding and placed at bit 16, 8 or 0.
                int index = palette.get(-16777216 | (int) (8.225806451612904 * ((31744 & value) >> 10) + 0.5) << 16
                        | (int) (8.225806451612904 * ((992 & value) >> 5) + 0.5) << 8
                        | (int) (8.225806451612904 * (31 & value) + 0.5));
                // Palette indices above maxIndex do not fit and are replaced by defaultIndex.
                if (index > maxIndex) {
                    index = defaultIndex;
                }
                oldByte = (byte) (oldByte & 0xff | (byte) (index << shift) & 0xff);
                shift -= destBitsPerPixel;
                // Storing at the last pixel keeps a partial byte from carrying into the next row.
                // At 2 bits with startShift 6, the shifts 6, 4, 2 and 0 fill a byte, and the next
                // step to -2 stores it.
                if (shift < 0 || j + 1 == width) {
                    shift = resetShift;
                    destBuffer[destOffset++] = oldByte;
                    oldByte = 0;
                }
            }
        }
    }

    private byte oldByte;
}
