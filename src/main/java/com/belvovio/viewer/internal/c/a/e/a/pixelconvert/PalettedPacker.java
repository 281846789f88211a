/*
 * Maps three-byte RGB pixels to palette indices packed several to an output byte, highest bits
 * first. Each colour becomes opaque ARGB, is looked up in the inherited palette and is ORed into
 * the pending byte at the current shift; the byte is flushed when no room is left or the row ends,
 * so each row starts on a fresh byte.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

class PalettedPacker extends PackedConverter
{
    public PalettedPacker(int width, int height, int stride, PixelFormat2 fromFormat, Rectangle2 rect, PixelFormat2 toFormat, int bpp, QuantTable quantTable, int unusedBits) {
        super(width, height, stride, fromFormat, rect.copy(), toFormat, bpp, quantTable, unusedBits);
    }

    /**
     * Partly filled output byte; it is zeroed at each flush, and every non-empty row ends with
     * one.
     */
    private byte pending;

    @Override
    protected void convertPacked(byte[] input,
                                 int               inputPos,
                                 int               startIndexX,
                                 int               width,
                                 int               height,
                                 byte[] result,
                                 int               resultPos,
                                 int               resultStride,
                                 int               curShift) {
        int y;
        for( y = 0; y < height; y++){
            int resultIndex = y*resultStride+resultPos;
            int shift = curShift;

            int inIndex = inputPos+rowStride*y;
            for(int x = 0;x<width;x++){
                // Get next 24-bit color
                int red   = input[inIndex++] & 0xFF;
                int green = input[inIndex++] & 0xFF;
                int blue = input[inIndex++] & 0xFF;
                int c = (255 << 24) | (red << 16) | (green << 8) | blue;
                int idx = palette.lookup(c);

                if(idx > maxIndex)
                    idx = fallbackIndex;

                // Write index to pending byte
                pending = (byte)((int)(pending & 0xFF) | (byte)(idx << shift) & 0xFF);
                // With bitsPerPixel 4 and a starting shift of 4, the first index fills bits 7 to
                // 4, the second bits 3 to 0, and shift then drops to -4, which triggers the flush.
                shift -= bitsPerPixel;

                // Flush the pending byte when it is full or the row ends
                if(shift < 0 || (x + 1) == width){
                    result[resultIndex++] = pending;
                    pending = 0;
                    // Later bytes of a row restart at unusedBits; curShift only sets the first
                    // byte of each row.
                    shift = unusedBits;
                }
            }
        }
    }
}
