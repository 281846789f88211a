/*
 * Maps each pixel's first three bytes to a palette index and packs the indices bitsPerPixel at a
 * time into destination bytes. Earlier pixels go into the higher bits. A partial byte is flushed
 * at each row end, so every row starts on a byte boundary.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Rgb32ToIndexedConverter extends PackedConverter {
    /**
     * Holds the destination byte being assembled. It lives as a field across calls, but it is
     * cleared after every flush, and the last pixel of each row always forces a flush.
     */
    private byte bitBuffer;

    public Rgb32ToIndexedConverter(int width, int height, int bitsPerPixel, PixelFormat2 format, Rectangle2 area, PixelFormat2 format2, int rowLength, QuantTable quantTable, int defaultPaletteIndex){
        super(width, height, bitsPerPixel, format, area.copy(), format2, rowLength, quantTable, defaultPaletteIndex);
    }

    /**
     * The shift parameter sets the bit position of the first pixel in each row. The source pointer
     * steps by bytesPerRow per pixel, and colour bytes are read before that step.
     */
    @Override
    protected void convertPacked(byte[] src, int offset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride, int shift) {

        for (int y = 0; y < height; y++) {
            int srcPtr = offset + (sourceStride * y);
            int dstPtr = (dstStride * y) + dstOffset;
            int bitPos = shift;

            for (int x = 0; x < width; x++) {
                int pixelPtr = srcPtr;
                byte b = src[pixelPtr++];
                byte g = src[pixelPtr++];
                byte r = src[pixelPtr];

                // Alpha is forced to 0xFF, with the third byte as the high colour byte. Example:
                // bytes 0x10,0x20,0x30 build 0xFF302010.
                int color32 = 0xFF000000 | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
                int index = palette.lookup(color32);

                // Any palette result above maxIndex is replaced by fallbackIndex, so the index
                // written is the fallback instead.
                if (index > maxIndex) {
                    index = fallbackIndex;
                }

                // Example with 4 bits and shift 4: the first index fills bits 4-7 and bitPos drops
                // to 0. The second index fills bits 0-3 and bitPos drops to -4, which flushes the
                // byte.
                bitBuffer |= (byte) (index << bitPos);
                bitPos -= bitsPerPixel;
                // flush the packed byte when it is full or the row ends
                if (bitPos < 0 || x + 1 == width) {
                    // After a flush, bitPos restarts at unusedBits, not at shift. On a row-end
                    // flush, unfilled low bits stay 0.
                    bitPos = unusedBits;
                    dst[dstPtr++] = bitBuffer;
                    bitBuffer = 0;
                }

                srcPtr += bytesPerRow;
            }
        }
    }
}
