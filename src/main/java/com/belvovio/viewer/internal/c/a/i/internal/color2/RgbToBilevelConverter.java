/*
 * Maps each 3-byte pixel to a palette index and packs several indices into each destination byte,
 * filling from the high bits down. A pixel becomes an ARGB int, and
 * GrayAlphaToRgbaCopy.paletteIndexOf turns that into an index. transparentIndex replaces any index
 * above maxColorsUsed. The packing state (bufferByte, shift) is shared across pixels. maxShift,
 * destBitsPerPixel, shiftStep and bytesPerRow come from the base class.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.palettes.ColorPalette2;

public class RgbToBilevelConverter extends PackedPaletteConverterBase {
    /**
     * Accumulates packed indices until a byte is flushed. It is zeroed after every flush, and the
     * last pixel of each row always flushes, so no bits carry from one row into the next.
     */
    private byte bufferByte;

    public RgbToBilevelConverter(
            int width, int height, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 sourceRect,
            PixelFormat2 destFormat, int destLineSize, ColorPalette2 palette, int maxColorsUsed) {
        super(
                width,
                height,
                srcLineSize,
                srcFormat,
                sourceRect.copy(),
                destFormat,
                destLineSize,
                palette,
                maxColorsUsed);
    }

    @Override
    protected void convertPackedRows(
            byte[] source, int sourceOffset, int srcStride, int startOffset, int length,
            byte[] destination, int destinationOffset, int destinationStride, int maxShift) {
        for (int i = 0; i < length; i++) {
            int readPtr = sourceOffset + srcLineSize * i;
            int position = i * destinationStride + destinationOffset;
            // The first pixel of each row starts at maxShift. After a flush inside the row, shift
            // restarts at shiftStep instead.
            int shift = maxShift;
            int pixelPtr = readPtr;
            for (int x = 0; x < startOffset; x++) {
                int j = pixelPtr;
                byte r1 = source[j++];
                byte g1 = source[j++];
                byte b1 = source[j];

                // Builds 0xFF in the top byte, the third source byte in bits 16-23, the second in
                // bits 8-15 and the first in the low byte, so bytes 0x10,0x20,0x30 give
                // 0xFF302010.
                int p = 0xff000000 | (b1 & 0xff) << 16 | (g1 & 0xff) << 8 | r1 & 0xff;
                int index = GrayAlphaToRgbaCopy.paletteIndexOf(p);
                // Only indices strictly greater than maxColorsUsed are replaced. An index equal to
                // maxColorsUsed is kept.
                if (index > maxColorsUsed) {
                    index = transparentIndex;
                }
                // Both operands are masked with 0xff to stop sign extension. With one bit per
                // pixel and shift 7, index 1 sets bit 0x80.
                bufferByte = (byte) (bufferByte & 0xff | (byte) (index << shift) & 0xff);
                shift -= destBitsPerPixel;

                // A negative shift means the byte is full. With destBitsPerPixel 1 and a starting
                // shift of 7, that happens after the eighth pixel.
                boolean hasFlushedEvery8Pixels = shift < 0;
                boolean isLastPixelOfTheRow = x + 1 == startOffset;
                // A partial byte at row end is written with its unused low bits left zero.
                if (hasFlushedEvery8Pixels || isLastPixelOfTheRow) {
                    shift = shiftStep;
                    destination[position++] = bufferByte;
                    bufferByte = 0;
                }
                // The next pixel is reached by adding the inherited bytesPerRow, not a fixed 3.
                pixelPtr += bytesPerRow;
            }
        }
    }
}
