/*
 * Decodes 1-bit rows with eight pixels per byte, most significant bit first. The raster path
 * writes the bits 0 or 1 as band-0 samples. The image path turns each bit into opaque black or
 * white and writes the whole region with one setRGB call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed2;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;

@Deprecated
public class MonochromeDecoder extends RasterDecoder {

    /**
     * These are computed once per class load and shared by all instances.
     */
    private static final int blackArgb = Color2.fromArgb(255, 0, 0, 0).toArgb();

    private static final int whiteArgb = Color2.fromArgb(255, 255, 255, 255).toArgb();

    MonochromeDecoder(Bitmap2 source, PixelFormat2 sourceFormat, RasterData params) {
        super(source, sourceFormat, params);
    }

    @Override
    protected void decodeToRaster() {
        int[] pixels = this.unpackBits(false);
        this.getRaster5().setSamples(this.left, this.top, this.width, this.height, 0, pixels);
    }


    @Override
    protected void decodeToImage() {
        int[] pixels = this.unpackBits(true);
        this.getBitmap().setRGB(this.left, this.top, this.width, this.height, pixels, 0, this.width);
    }

    private int[] unpackBits(boolean convertToArgb) {
        byte[] bits = this.getRawBytes();
        int bitIndex = 7;
        byte[] bytes = bits;
        int byteIndex = 0;
        int bitsPerPixel = 1;
        int[] pixels = new int[this.width * this.height];

        for (int i = 0; i < pixels.length; ++i) {
            // Shifting right by bitIndex and masking with 1 isolates a single bit, starting at bit
            // 7.
            int bit = bytes[byteIndex] >> bitIndex & bitsPerPixel;
            pixels[i] = convertToArgb ? this.colorOf(bit) : bit;
            --bitIndex;
            // A row end always restarts at a fresh byte. With width 10 and padding 0, byte 0 gives
            // pixels 0 to 7 and byte 1 bits 7 and 6 give pixels 8 and 9. The next row then starts
            // at byte 2.
            if ((i + 1) % this.width == 0) {
                bitIndex = 7;
                byteIndex += this.padding + 1;
            } else if (bitIndex == -1) {
                bitIndex = 7;
                ++byteIndex;
            }
        }

        return pixels;
    }

    private int colorOf(int bit) {
        // Bit 0 gives black, and any other value gives white.
        return bit == 0 ? blackArgb : whiteArgb;
    }

}
