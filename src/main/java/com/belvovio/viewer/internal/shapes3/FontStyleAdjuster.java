/*
 * Adjusts a font style bit mask for a few font names held in a case-sensitive table, clearing and
 * setting fixed bits. Any other name, or null, leaves the value unchanged.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.arrays2.StringComparer;

final class FontStyleAdjuster {
    private int andMask;
    private int orMask;
    private static final Dictionary2<String, FontStyleAdjuster> fontOverrides = new Dictionary2<String, FontStyleAdjuster>(
            StringComparer.getCultureCaseSensitive());

    static {
        fontOverrides.addItem("arial black", new FontStyleAdjuster(1, 0));
        fontOverrides.addItem("arial narrow bold", new FontStyleAdjuster(0, 1));
        fontOverrides.addItem("franklin gothic medium", new FontStyleAdjuster(1, 0));
        fontOverrides.addItem("aharoni", new FontStyleAdjuster(0, 1));
        fontOverrides.addItem("Berlin Sans FB Demi", new FontStyleAdjuster(0, 1));
        fontOverrides.addItem("Harlow Solid Italic", new FontStyleAdjuster(0, 2));
    }

    /**
     * Computes (proposed & ~clearMask) | orMask, since & binds tighter than |. For example, arial
     * black with proposed 3 gives 2, and Harlow Solid Italic with 0 gives 2. Arial Black written
     * with other casing is not found.
     */
    static int adjustFlags(String fontName, int proposed) {
        if (fontName == null) {
            return proposed;
        }
        FontStyleAdjuster[] holder = new FontStyleAdjuster[] { null };
        fontOverrides.tryGetValue(fontName, holder);
        FontStyleAdjuster adjuster = holder[0];
        if (adjuster == null) {
            return proposed;
        }
        return proposed & adjuster.andMask | adjuster.orMask;
    }

    private FontStyleAdjuster(int clearMask, int orMask) {
        andMask = ~clearMask;
        this.orMask = orMask;
    }
}
