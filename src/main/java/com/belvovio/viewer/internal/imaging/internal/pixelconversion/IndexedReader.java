/*
 * Maps one-byte palette indices to ARGB colours from a ColorPalette2, one output int per input
 * byte. Without load options each byte is looked up directly. With options, each index is checked
 * against the palette size, and an out-of-range index is handled according to the option mode.
 */
package com.belvovio.viewer.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngHeader;

public class IndexedReader extends PixelReader {

    /**
     * Supplies both the colours and, in decodeWithOptions, the count that bounds valid indices.
     */
    private final ColorPalette2 palette;

    public IndexedReader(FrameWriteCallback writer, ColorPalette2 palette, PngHeader format) {
        super(writer, format);

        this.palette = palette;
    }

    @Override
    protected int[] decode(byte[] data) {
        int[] result = new int[data.length];

        for (int i = 0; i < data.length; i++) {
            // After masking, indices run from 0 to 255. No range check is done here, so any check
            // is up to the palette.
            result[i] = palette.getColor(data[i] & 255);
        }

        return result;
    }

    @Override
    protected int[] decodeWithOptions(byte[] data, LoadOptions2 loadOptions) {
        int[] result = new int[data.length];
        // A nonzero value from getBackgroundIndex is used as the fill exactly as it is returned. A
        // value of zero falls back to the palette's first colour.
        int background = loadOptions.getBackgroundIndex() != 0 ? loadOptions.getBackgroundIndex() : palette.getColor(0);

        int paletteColorCount = palette.getCount();
        // Modes other than 1 and 2 skip both loops and return an all-zero array the length of the
        // input.
        switch (loadOptions.getMode()) {
            case 1:
                for (int i = 0; i < data.length; i++) {
                    int paletteIndex = data[i] & 255;

                    // In mode 1 the first out-of-range index ends the loop and the remaining
                    // entries stay zero. With a 16-colour palette, bytes 3, 20, 5 give colour 3,
                    // then 0, then 0.
                    if (paletteIndex < paletteColorCount) {
                        result[i] = palette.getColor(paletteIndex);
                    } else {
                        // Stop processing if index out of range
                        break;
                    }
                }

                break;

            case 2:
                for (int i = 0; i < data.length; i++) {
                    int paletteIndex = data[i] & 255;

                    // Mode 2 keeps going past a bad index, so with a 16-colour palette, bytes 3,
                    // 20, 5 give colour 3, the background, then colour 5.
                    if (paletteIndex < paletteColorCount) {
                        result[i] = palette.getColor(paletteIndex);
                    } else {
                        // Replace with background if index out of range
                        result[i] = background;
                    }
                }

                break;
        }

        return result;
    }
}
