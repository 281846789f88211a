/*
 * Decodes 5-5-5 pixels to opaque 0xAARRGGBB colors, looks each up in palette8 and packs the
 * resulting indices, destinationPixelSize bits apiece, into output bytes from the high bits down.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Rgb555ToPaletteIndex extends PackedPixelConverter {

    /**
     * Holds the byte being filled; it is cleared after every write, and each row's last pixel
     * forces a write even if the byte is only partly filled.
     */
    private byte packedByte;

    @Override
    protected void convertPixels(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize, int shift) {
        double scale = 255D / 31D;
        int r;
        int g;
        int b;
        int sourcePixel;
        int index;
        // Saved so every row restarts at the caller's starting shift, while later bytes within a
        // row restart at lastBitShift.
        int intermediate = shift;
        int doff;
        for (int c = 0; c < height; c++) {
            //Find start offset of current row
            int offsetLine = offset + this.sourceLineSize * c;
            doff = c * destSize + destOffset;
            shift = intermediate;
            for (int i = 0; i < width; i++) {
                int xOff = i * this.sourceBytesPerPixel;
                sourcePixel = ((source[offsetLine + xOff] & 0xff) | ((source[offsetLine + xOff + 1] & 0xff) << 8));
                r = TypeHelper.toInt(scale * ((sourcePixel & 0x7C00) >> 10) + 0.5, 14);
                g = TypeHelper.toInt(scale * ((sourcePixel & 0x03E0) >> 5) + 0.5, 14);
                b = TypeHelper.toInt(scale * (sourcePixel & 0x001F) + 0.5, 14);

                sourcePixel = 0xFF << 24;
                sourcePixel |= r << 16;
                sourcePixel |= g << 8;
                sourcePixel |= b;
                index = this.palette8.indexOf(sourcePixel);
                // Any index above indexMask is swapped for fallbackIndex before it is shifted into
                // the byte.
                if (index > this.indexMask) {
                    index = this.fallbackIndex;
                }

                this.packedByte = (byte) (((int) this.packedByte) & 0xff | (byte) (index << shift) & 0xff);
                //Move to next bits group
                shift -= this.destinationPixelSize;

                //if at the end of byte write value to target and reset shift
                if (shift < 0 || i + 1 == width) {
                    shift = this.lastBitShift;
                    destination[doff++] = this.packedByte;
                    this.packedByte = 0;
                }
            }
        }
    }
}
