package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

/**
 * An object that tries to resolve font names either with or without replacement font name.
 */
public abstract class FontResolver {

    /**
     * Finds the font with the given family name and style.
     */
    public abstract OpenTypeFont findFont(String familyName, int requiredStyle);

    /**
     * Finds default font for the given style.
     */
    public abstract OpenTypeFont findDefaultFont(int style);

    /**
     * Finds any font available.
     */
    public abstract OpenTypeFont findAnyFont();

    /**
     * Tries the family, then the fallback family, then the default font for the style and finally any font.
     */
    public OpenTypeFont findFontWithFallback(String familyName, int requiredStyle, String fallbackFamilyName) {
        // Never returns null: each step runs only while nothing has been found yet, and the last
        // resort throws instead.
        OpenTypeFont font = findFont(familyName, requiredStyle);
        // A null or blank fallback name is skipped rather than looked up.
        if (font == null && TextUtils.hasText(fallbackFamilyName)) {
            font = findFont(fallbackFamilyName, requiredStyle);
        }
        if (font == null) {
            font = findDefaultFont(requiredStyle);
        }
        if (font == null) {
            font = findAnyFont();
        }
        if (font == null) {
            throw new InitializationException("Cannot find any fonts installed on the system.");
        }
        return font;
    }

    public DrRectangle createFont(String familyName, float size, int style) {
        // The null literal binds to the String overload, because the int parameter cannot take
        // null.
        return createFont(familyName, size, style, null);
    }

    public DrRectangle createFont(String familyName, float size, int style, int fontHints) {
        return createFont(familyName, size, style, null, fontHints);
    }


    public DrRectangle createFont(String familyName, float size, int style, String fallbackFamilyName) {
        // Size and style reach the rectangle as given; only the font lookup falls back.
        return new DrRectangle(size, style, findFontWithFallback(familyName, style, fallbackFamilyName));
    }

    public DrRectangle createFont(String familyName, float size, int style, String fallbackFamilyName, int fontHints) {
        return new DrRectangle(size, style, findFontWithFallback(familyName, style, fallbackFamilyName), fontHints);
    }
}
