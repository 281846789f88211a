/*
 * Unpacks one-bit source pixels, most significant bit first, into an int array of width times
 * height. writeRaster stores the raw 0 and 1 values as band-0 samples. writeImage maps 0 to opaque
 * black and 1 to opaque white and writes them with setRGB.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.indexed;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

@Deprecated
public class Bit1Decoder extends BaseImageDecoder {

    private static final int blackColor = Color2.fromArgb(255, 0, 0, 0).toArgb();
    private static final int whiteColor = Color2.fromArgb(255, 255, 255, 255).toArgb();

    Bit1Decoder(BitmapImage2 dest, BitmapLayout layout, BitmapData2 srcInfo) {
        super(dest, layout, srcInfo);
    }

    @Override
    protected void writeRaster() {
        int[] pixels = unpackBits(false);
        getRaster().setSamples(left, top, width, height, 0, pixels);
    }

    @Override
    protected void writeImage() {
        int[] pixels = unpackBits(true);
        getImage().setRGB(left, top, width, height, pixels, 0, width);
    }

    private int[] unpackBits(boolean mapToColor) {
        byte[] rawValues = getRawBytes();
        int rawIndex = 0;
        // The bit position counts down from 7 within each byte.
        int bit = 7;

        int[] pixels = new int[width * height];

        for (int i = 0; i < pixels.length; i++) {
            int v = (rawValues[rawIndex] >> bit) & 0x1;
            pixels[i] = mapToColor ? mapBit(v) : v;

            --bit;

            // The end-of-row test comes before the end-of-byte test, so a row that ends exactly on
            // a byte boundary advances the index once, not twice. For example, with width 10,
            // pixels 0-7 use byte 0, pixels 8-9 use the top two bits of byte 1, and the next row
            // starts at byte 2 plus scanlinePadding.
            if ((i + 1) % width == 0) {
                bit = 7;
                rawIndex += scanlinePadding + 1;
            } else if (bit == -1) {
                bit = 7;
                rawIndex++;
            }
        }

        return pixels;
    }

    private int mapBit(int v) {
        return v == 0 ? blackColor : whiteColor;
    }

}
