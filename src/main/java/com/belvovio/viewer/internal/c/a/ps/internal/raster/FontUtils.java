/*
 * Font helpers, reached through one eagerly created singleton or static methods. They pick the
 * default family name by AutoShape2 mode, test whether a cached font's family differs from it, and
 * wrap cached font info in ResourceSettings. For bold lookups they also clear style bits that the
 * font name does not support.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.enums.EnumFlags;
import com.belvovio.viewer.internal.c.a.ps.internal.fontcache.FontCache;
import com.belvovio.viewer.internal.c.a.ps.internal.fontcache.FontInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.fonts.FontDefaults;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.EexecEncoder;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.c.a.ps.internal.shapes.AutoShape2;

public class FontUtils {
    private static FontUtils instance = new FontUtils();

    private FontUtils() {
    }

    public static FontUtils getInstance() {
        return instance;
    }

    /**
     * When AutoShape2.getMode() is nonzero the family comes from FontDefaults, otherwise from
     * EexecEncoder; isDifferentFamily makes the same choice.
     */
    public final String getName() {
        if (AutoShape2.getMode() != 0) {
            return FontDefaults.getInstance().getFamilyName();
        } else {
            return EexecEncoder.getInstance().getName();
        }
    }

    /**
     * A nonzero mode compares with exact String.equals, while mode zero uses
     * StringFormatter.isSameName. The cached instance is disposed in the finally block, including
     * when the comparison throws.
     */
    public static boolean isDifferentFamily(Font2 font) {
        FontInstance fontInstance;
        fontInstance = FontCache.getFont(font);
        try {
            if (AutoShape2.getMode() != 0) {
                return !fontInstance.getFamilyName().equals(FontDefaults.getInstance().getFamilyName());
            } else {
                return !StringFormatter.isSameName(fontInstance.getFamilyName(), EexecEncoder.getInstance().getName());
            }
        } finally {
            if (fontInstance != null) {
                fontInstance.dispose();
            }
        }
    }

    public static ResourceSettings loadFont(String fontName) {
        FontInfo fontInfo = FontCache.getFontInfo(fontName);
        // Returns null when the cache has no info for the name, so callers must check the result.
        if (fontInfo != null) {
            return new ResourceSettings(fontInfo);
        } else {
            return null;
        }
    }

    public static ResourceSettings loadStyledFont(String fontName, boolean isBold) {
        ResourceSettings result = loadFont(fontName);

        // Flags are corrected only when the lookup succeeded and bold was asked for; otherwise the
        // settings come back unchanged.
        if ((result != null) && (isBold)) {

            String baseName = StringFormatter.getBaseName(fontName);

            // Clear the bold and italic flags that the font name does not spell out.
            if ((EnumFlags.hasFlag(result.getIndex(), 1)) && (!StringFormatter.containsWord(baseName, "bold"))) {
                // The mask keeps every bit but the lowest, so index 3 with no "bold" in the base
                // name becomes 2.
                result.setIndex(result.getIndex() & 0xFFFFFFFE);
            }


            if ((EnumFlags.hasFlag(result.getIndex(), 2)) && (!StringFormatter.containsWord(baseName, "italic"))) {
                // Same for the second bit: index 3 with no "italic" in the name becomes 1.
                result.setIndex(result.getIndex() & 0xFFFFFFFD);
            }

        }
        return result;
    }

    public static Font2 copyWithName(Font2 font, String name) {
        // Only the name changes; size, style and unit are taken from the given font.
        return new Font2(name, font.getSize(), font.getStyle(), font.getUnit());
    }
}
