package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.vendor.runtime.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;

/**
 * Converts RGB32 pixel data to Indexed pixel data.
 */
public class Rgb32ToIndexedConverter extends RgbToIndexedConverter {
    /**
     * Holds the indices packed so far between flushes. As an instance field it must be zero when a
     * line starts, which the flush at each line end keeps true.
     */
    private byte currentByte;

    /**
     * Initializes an RGB32 to Indexed pixel data converter.
     *
     * @param width                width of the pixel data in pixels
     * @param height               height of the pixel data in pixels
     * @param lineSize             size of the pixel data scan line in bytes
     * @param format               pixel data format
     * @param desiredRectangle     desired part of the pixel data to be converted
     * @param destDataFormat       format of the destination pixel data
     * @param desiredDestLineBytes desired size of the destination pixel data scan line in bytes
     * @param destPalette          palette of the destination pixel data
     * @param fallbackIndex        index used when the nearest color index does not fit the destination
     */
    public Rgb32ToIndexedConverter(int width, int height, int lineSize, PixelDataFormat format,
                                   Rectangle desiredRectangle, PixelDataFormat destDataFormat, int desiredDestLineBytes,
                                   IColorPalette destPalette, int fallbackIndex) {
        super(width, height, lineSize, format, desiredRectangle.Clone(), destDataFormat,
                desiredDestLineBytes, destPalette, fallbackIndex);
    }

    /**
     * Converts RGB32 pixel data to already quantized Indexed pixel data.
     */
    @Override
    protected void convertToIndexed(byte[] data, int offset, int limit, int pixelsInLine, int linesCount,
                                    byte[] destBytes, int destOffset, int destLineBytesCount, int initialBitShift) {
        // Several indices can share one destination byte, filled from the high bits down. With
        // 4-bit indices the first pixel goes in bits 4..7 and the second in bits 0..3.
        for (int i = 0; i < linesCount; i++) {
            int lineStart = offset + (LineSize * i);
            int destLineStart = (i * destLineBytesCount) + destOffset;
            int bitShift = initialBitShift;

            for (int j = 0; j < pixelsInLine; j++) {
                int pixelStart = (j * SampleSize) + lineStart;
                byte b = data[pixelStart++];
                byte g = data[pixelStart++];
                byte r = data[pixelStart++];
                byte a = data[pixelStart];
                // Source bytes come in b, g, r, a order and are assembled into one ARGB int for
                // the palette lookup.
                int argb32 = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
                int pixel = DestinationPalette.getNearestColorIndex(argb32);
                // An index wider than DestMask would spill into the neighbouring pixel's bits, so
                // it is replaced by FallbackIndex.
                if (pixel > DestMask) {
                    pixel = FallbackIndex;
                }
                currentByte = (byte) ((currentByte & 255) | ((byte) (pixel << bitShift) & 255));
                bitShift -= DestinationPixelSize;

                // Flushing at the last pixel as well makes every line start on a fresh byte, even
                // when the width does not fill the last one.
                if (bitShift < 0 || j + 1 == pixelsInLine) {
                    bitShift = InitialBitShift;
                    destBytes[destLineStart++] = currentByte;
                    currentByte = 0;
                }
            }
        }
    }
}
