/*
 * Converts colour-replacement pairs from the drawing3 model into imaging ColorReplacement objects,
 * either one at a time or as an array. Each old and new colour is copied by packing it into an
 * ARGB integer and building a Color2 from that integer. Both methods return null for null input
 * and otherwise build new result objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.converters3;

import com.belvovio.viewer.internal.imaging.tiff.ColorReplacement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorReplacementSource;

public final class ColorReplacementConverter {
    private ColorReplacementConverter() {
    }

    public static ColorReplacement convertColorReplacement(ColorReplacementSource source) {
        ColorReplacement result = null;
        if (source != null) {
            result = new ColorReplacement();
            {
                // Going through the packed ARGB value carries alpha along with RGB, so a
                // translucent source colour stays translucent.
                result.setOldColor(Color2.fromArgb(source.getOldColor().toArgb()));
                result.setNewColor(Color2.fromArgb(source.getNewColor().toArgb()));
            }
        }
        return result;
    }

    public static ColorReplacement[] convertColorReplacements(ColorReplacementSource[] source) {
        ColorReplacement[] result = null;
        if (source != null) {
            // An empty source gives an empty array, not null, and result index i always matches
            // source index i.
            result = new ColorReplacement[source.length];
            {
                for (int i = 0; i < result.length; i++) {
                    // Each element and both of its colours are read without a null check, so the
                    // array must not hold null entries.
                    ColorReplacementSource color = source[i];
                    ColorReplacement replacement = new ColorReplacement();
                    {
                        replacement.setOldColor(Color2.fromArgb(color.getOldColor().toArgb()));
                        replacement.setNewColor(Color2.fromArgb(color.getNewColor().toArgb()));
                    }
                    result[i] = replacement;
                }
            }
        }
        return result;
    }

}
