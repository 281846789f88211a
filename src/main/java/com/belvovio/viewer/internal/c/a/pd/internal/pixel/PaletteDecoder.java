/*
 * Decodes one-byte palette indices into ARGB ints by looking each one up in a ColorTable. The
 * plain decode path looks up every index as it stands. The options path checks each index against
 * getCount() and, depending on the fill mode, either stops or substitutes a background color for
 * indices past the end of the table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;

public class PaletteDecoder extends BaseDecoder {
    private final ColorTable palette;

    public PaletteDecoder(ImageEncoder encoder, ColorTable palette, PngHeader header) {
        super(encoder, header);
        this.palette = palette;
    }

    /**
     * Each byte is read unsigned, so 0xFF looks up entry 255 rather than -1.
     */
    @Override
    protected int[] decode(byte[] indexed) {
        int[] data = new int[indexed.length];

        for (int i = 0; i < data.length; i++)
        {
            data[i] = palette.getColor((indexed[i] & 255));
        }
        return data;
    }

    @Override
    protected int[] decodeWithOptions(byte[] indexed, LoadOptions2 options) {
        int[] data = new int[indexed.length];
        //Get background      
        int backgroundColor = options.getBackground() != 0 ? options.getBackground() : palette.getColor(0);
        // The palette size
        int size = palette.getCount();
        // A background of 0 falls back to palette entry 0. Only modes 1 and 2 fill anything.
        switch (options.getFillMode()) {
            case 1:
                for (int i = 0; i < indexed.length; i++) {
                    if ((indexed[i] & 255) < size) {
                        data[i] = palette.getColor((indexed[i] & 255));
                    } else {
                        // Leaves only the for loop at the first out-of-range index, so data[i]
                        // onward stay 0.
                        break;
                    }
                }
                break;

            case 2:
                for (int i = 0; i < indexed.length; i++) {
                    if ((indexed[i] & 255) < size) {
                        data[i] = palette.getColor(indexed[i] & 255);
                    } else {
                        // With a 16-entry table, index 20 takes the background color and the loop
                        // goes on, while index 3 takes entry 3.
                        data[i] = backgroundColor;
                    }
                }
                break;

            default:
                // Any other fill mode returns the freshly allocated array, all zeros.
                break;
        }
        return data;
    }
}
