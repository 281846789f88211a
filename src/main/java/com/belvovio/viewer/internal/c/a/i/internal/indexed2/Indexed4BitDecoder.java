/*
 * Decodes 4-bit indexed rows with two pixels per byte, high nibble first. The raster path stores
 * the raw indices in band 0. The image path looks each index up in the fixed 16-entry palette and
 * writes the ARGB values in one bulk setRGB call over the region.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed2;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;

@Deprecated
public class Indexed4BitDecoder extends RasterDecoder {

    public Indexed4BitDecoder(Bitmap2 source, PixelFormat2 targetFormat, RasterData data) {
        super(source, targetFormat, data);
    }

    @Override
    protected void decodeToRaster() {
        // The samples are the nibble values 0 to 15, unchanged.
        int[] pixels = this.unpackNibbles(false);
        this.getRaster5().setSamples(this.left, this.top, this.width, this.height, 0, pixels);
    }

    @Override
    protected void decodeToImage() {
        int[] pixels = this.unpackNibbles(true);
        this.getBitmap().setRGB(this.left, this.top, this.width, this.height, pixels, 0, this.width);
    }

    private int[] unpackNibbles(boolean convertToArgb) {
        byte[] nibbles = this.getRawBytes();
        // Shift 4 selects the high nibble, so it is read first. Shift 0 then selects the low
        // nibble of the same byte.
        int nibbleIndex = 4;
        int byteIndex = 0;
        int[] pixels = new int[this.width * this.height];

        for (int i = 0; i < pixels.length; ++i) {
            int nibble = nibbles[byteIndex] >> nibbleIndex & 15;
            pixels[i] = convertToArgb ? this.paletteColor(nibble) : nibble;
            // At the end of each row the index jumps past the current byte and the padding bytes.
            // With width 3 and padding 0, the pixels come from byte 0 high, byte 0 low and byte 1
            // high. The next row then starts at byte 2, and the low nibble of byte 1 is never
            // read.
            if ((i + 1) % this.width == 0) {
                nibbleIndex = 4;
                byteIndex += this.padding + 1;
            } else if (nibbleIndex == 0) {
                nibbleIndex = 4;
                ++byteIndex;
            } else if (nibbleIndex == 4) {
                nibbleIndex = 0;
            }
        }

        return pixels;
    }

    private int paletteColor(int nibble) {
        return ColorPalette2.PALETTE_16[nibble];
    }
}
