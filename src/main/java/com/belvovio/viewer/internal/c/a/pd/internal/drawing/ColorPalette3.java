/*
 * Supplies a fixed sixteen-entry colour table keyed by integer index. The table is built once on
 * first use and shared by every caller through a static field. getColor goes through getPalette so
 * the table exists before any lookup, and casts the stored value back to DrColor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;

class ColorPalette3 {

    /**
     * Null until the first getPalette call; after that it holds the one shared table.
     */
    static StringDictionary palette = null;

    static StringDictionary getPalette() {
        if (palette == null) {
            palette = new StringDictionary();
            // Each entry converts an RGB colour to its native form and then to DrColor. Indexes 0
            // to 7 are white, green, red, blue, cyan, magenta, yellow and black.
            palette.add(0, DrColor.fromNativeColor(Color2.fromRgb(255, 255, 255).toNativeColor()));
            palette.add(1, DrColor.fromNativeColor(Color2.fromRgb(0, 255, 0).toNativeColor()));
            palette.add(2, DrColor.fromNativeColor(Color2.fromRgb(255, 0, 0).toNativeColor()));
            palette.add(3, DrColor.fromNativeColor(Color2.fromRgb(0, 0, 255).toNativeColor()));
            palette.add(4, DrColor.fromNativeColor(Color2.fromRgb(0, 255, 255).toNativeColor()));
            palette.add(5, DrColor.fromNativeColor(Color2.fromRgb(255, 0, 255).toNativeColor()));
            palette.add(6, DrColor.fromNativeColor(Color2.fromRgb(255, 255, 0).toNativeColor()));
            palette.add(7, DrColor.fromNativeColor(Color2.fromRgb(0, 0, 0).toNativeColor()));
            // Indexes 8 to 15 repeat the same eight colours in the same order, so index n and
            // index n+8 give equal colours.
            palette.add(8, DrColor.fromNativeColor(Color2.fromRgb(255, 255, 255).toNativeColor()));
            palette.add(9, DrColor.fromNativeColor(Color2.fromRgb(0, 255, 0).toNativeColor()));
            palette.add(10, DrColor.fromNativeColor(Color2.fromRgb(255, 0, 0).toNativeColor()));
            palette.add(11, DrColor.fromNativeColor(Color2.fromRgb(0, 0, 255).toNativeColor()));
            palette.add(12, DrColor.fromNativeColor(Color2.fromRgb(0, 255, 255).toNativeColor()));
            palette.add(13, DrColor.fromNativeColor(Color2.fromRgb(255, 0, 255).toNativeColor()));
            palette.add(14, DrColor.fromNativeColor(Color2.fromRgb(255, 255, 0).toNativeColor()));
            palette.add(15, DrColor.fromNativeColor(Color2.fromRgb(0, 0, 0).toNativeColor()));
        }
        return palette;
    }

    public static DrColor getColor(int index) {
        // The keys are the ints 0 to 15 added in getPalette. The cast holds because every value
        // stored there is a DrColor.
        return (DrColor) getPalette().get(index);
    }
}
