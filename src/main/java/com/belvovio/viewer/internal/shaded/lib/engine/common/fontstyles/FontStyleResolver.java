/*
 * Maps font style names to integer style flags, where Regular is 0, Bold 1, Italic 2 and the two
 * together 3. parseStyleFlags splits a compound name into tokens and ORs their codes. parseStyle
 * resolves each token from STYLE_CODES first, then through EnumBase.parse on FontStyle, and gives
 * 0 if that parse throws.
 */
package com.belvovio.viewer.internal.shaded.lib.engine.common.fontstyles;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.FontStyle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.HashMap;

/**
 * Font style parser for resolving compound style names.
 */
public final class FontStyleResolver {

    /**
     * Shared, mutable lookup table consulted before the enum fallback; several aliases share a
     * code, so "Normal" and "Regular" both give 0.
     */
    public static final HashMap<String, Integer> STYLE_CODES = new HashMap<String, Integer>(10);

    static {
        STYLE_CODES.put("Bold Italic", 3);
        STYLE_CODES.put("Regular", 0);
        STYLE_CODES.put("Bold", 1);
        STYLE_CODES.put("Italic", 2);
        STYLE_CODES.put("Normal", 0);
        STYLE_CODES.put("Negreta", 1);
        STYLE_CODES.put("Bol", 1);
    }

    /**
     * Splits a compound style name (e.g. "BoldItalic") at uppercase letters and combines
     * the style codes of its parts.
     */
    public static int parseStyleFlags(String style) {
        StringBuilder stringBuilder = new StringBuilder(style.length());
        ItemList<String> styles = new ItemList<String>();
        int flags = 0;
        for (int i = 0, length = style.length(); i < length; i++) {
            char c = style.charAt(i);
            // A new token starts at each uppercase letter except the first character, so
            // "BoldItalic" becomes "Bold" and "Italic", which combine as 1 | 2 = 3.
            if (CharHelper.isUppercase(c) && stringBuilder.length() > 0) {
                styles.addItem(stringBuilder.toString());
                stringBuilder = new StringBuilder(style.length());
            }
            stringBuilder.append(c);
        }
        // The last token is always added, so an empty input still yields one empty token.
        styles.addItem(stringBuilder.toString());
        for (int i = 0, length = styles.size(); i < length; i++) {
            // flags starts at 0, so assigning the first code is the same as OR-ing it in.
            if (i == 0)
                flags = parseStyle(styles.get_Item(i));
            else
                flags |= parseStyle(styles.get_Item(i));
        }
        return flags;
    }

    /**
     * Parse a single style token into its integer code.
     */
    public static int parseStyle(String style) {
        if (STYLE_CODES.containsKey(style))
            return STYLE_CODES.get(style);
        // Any runtime failure while parsing an unknown token yields 0, the same code as Regular.
        try {
            return (int) EnumBase.parse(FontStyle.class, style);
        } catch (RuntimeException ignored) {
            return 0;
        }
    }
}
