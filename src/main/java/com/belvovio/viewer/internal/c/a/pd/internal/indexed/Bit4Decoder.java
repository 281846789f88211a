/*
 * Unpacks four-bit source pixels, high nibble first, into an int array of width times height.
 * writeRaster stores the values 0-15 as band-0 samples. writeImage looks each value up in
 * ColorPalette2.DEFAULT_16_COLORS and writes the colours with setRGB.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.indexed;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;

@Deprecated
public class Bit4Decoder extends BaseImageDecoder {

    public Bit4Decoder(BitmapImage2 dest, BitmapLayout layout, BitmapData2 srcInfo) {
        super(dest, layout, srcInfo);
    }

    @Override
    protected void writeRaster() {
        int[] pixels = unpackNibbles(false);
        getRaster().setSamples(left, top, width, height, 0, pixels);
    }

    @Override
    protected void writeImage() {
        int[] pixels = unpackNibbles(true);
        getImage().setRGB(left, top, width, height, pixels, 0, width);
    }

    private int[] unpackNibbles(boolean mapToColor) {
        byte[] rawValues = getRawBytes();
        int rawIndex = 0;
        // The shift switches between 4 (high nibble) and 0 (low nibble).
        int bit = 4;

        int[] pixels = new int[width * height];

        for (int i = 0; i < pixels.length; i++) {
            int v = (rawValues[rawIndex] >> bit) & 0xF;
            pixels[i] = mapToColor ? mapNibble(v) : v;

            // At the end of a row the index moves past the current byte, even if only its high
            // nibble was used. For example, with width 3, pixels 0-1 come from byte 0, pixel 2
            // comes from the high nibble of byte 1, and the next row begins at byte 2 plus
            // scanlinePadding.
            if ((i + 1) % width == 0) {
                bit = 4;
                rawIndex += scanlinePadding + 1;
            } else {
                if (bit == 0) {
                    bit = 4;
                    rawIndex++;
                } else if (bit == 4) {
                    bit = 0;
                }
            }
        }

        return pixels;
    }

    private int mapNibble(int v) {
        return ColorPalette2.DEFAULT_16_COLORS[v];
    }

}
