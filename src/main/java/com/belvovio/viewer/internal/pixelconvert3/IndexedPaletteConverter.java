/*
 * Base for converters that map source pixels to palette indices packed several per destination
 * byte. initialize requires srcPalette when the destination has 8 or fewer bits, builds a
 * NearestColorPalette from it and derives the packing constants from both bit depths. convertLine
 * then computes the starting bit position and hands the work to the subclass's convertRowIndexed.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;

abstract class IndexedPaletteConverter extends PixelConverter {
    protected int bytesPerRow;
    protected NearestColorPalette colorPalette;
    protected int indexesPerRow;
    protected int indexMask;
    protected int initialShift;
    protected int pixelsPerByte;

    protected abstract void convertRowIndexed(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                                               byte[] dstBuffer, int dstOffset, int dstStride, int initialBitPos);

    @Override
    protected void initialize() {
        if (destBitsPerPixel <= 8 && srcPalette == null) {
            throw new ArgumentNullException2("DestinationColorPalette");
        }
        colorPalette = new NearestColorPalette(srcPalette);
        // With 4 destination bits, indexMask is 15, pixelsPerByte is 2 and initialShift is 4, so
        // the first index in a byte lands in the high nibble.
        indexMask = (1 << destBitsPerPixel) - 1;
        pixelsPerByte = 8 / destBitsPerPixel;
        // bytesPerRow is srcBitsPerPixel / 8, for example 4 for 32-bit sources.
        indexesPerRow = srcBitsPerPixel / destBitsPerPixel;
        bytesPerRow = srcBitsPerPixel / 8;
        initialShift = 8 - destBitsPerPixel;
    }

    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                              byte[] dstBuffer, int dstOffset, int dstStride) {
        // Gives the bit position of the first index within its byte, counted from the low bit.
        // With frameX 0 and 1-bit output (8 pixels per byte), it is (8 - 0 - 1) * 1 = 7, the top
        // bit.
        int initialBitPos = (pixelsPerByte - ((frameX / srcBitsPerPixel) % pixelsPerByte) - 1) * destBitsPerPixel;
        convertRowIndexed(buffer, offset, frameX, frameWidth, frameHeight, dstBuffer, dstOffset, dstStride, initialBitPos);
    }
}
