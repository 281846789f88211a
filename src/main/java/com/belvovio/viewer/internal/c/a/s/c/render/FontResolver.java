package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.core.api.shared.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.DefaultFontManager;
import com.belvovio.viewer.internal.core.imaging.shared.engine.fonts.SystemFontDirectories;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.shared.imaging.text.FontDescriptor;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 * Resolves fonts for rendering, falling back to installed font families when the requested one cannot be created
 */
public class FontResolver {
    /**
     * Filled once by the static block below and only read afterwards, keyed by each family's
     * getFamilyName().
     */
    private static final Dictionary2<String, FontFamily2> fontCache = new Dictionary2<>();

    static {
        DefaultFontManager fontManager = new DefaultFontManager();
        for (FontFamily2 fontFamily : fontManager.getFonts()) {
            fontCache.set_Item(fontFamily.getFamilyName(), fontFamily);
        }
    }

    /**
     * A descriptor found in SystemFontDirectories skips the cache lookup and goes straight to
     * createFont. A null family from the cache, or any RuntimeException while resolving or
     * building the font, also ends in createFont with the descriptor's name, size and style.
     */
    public static FontValue resolveFont(FontDescriptor descriptor, FontCache cache) {
        boolean substituted = false;
        FontValue font = null;
        if (!SystemFontDirectories.getInstance().containsEntry(descriptor)) {
            try {
                FontFamily2 family2 = cache.resolveFont(descriptor);
                if (family2 != null) {
                    font = new FontValue(family2, descriptor.getSize(),
                            findAvailableStyle(family2, descriptor.getStyle()), 3);
                    // Set only after the FontValue constructor returns, so a failure inside that
                    // constructor still reaches the createFont fallback.
                    substituted = true;
                }

            } catch (RuntimeException e) {
            }
        }
        if (!substituted)
            font = createFont(descriptor.getName(), descriptor.getSize(), descriptor.getStyle());
        return font;
    }

    /**
     * Tries to load font with specified name and size
     * If failed it falls back to a cached font family and an available style
     *
     * @param fontName Font name to use
     * @param fontSize Font size to use
     * @param fontStyle Font style to use
     * @return Font value
     */
    public static FontValue createFont(String fontName, float fontSize, int fontStyle) {
        try {
            // try to use text descriptor font info first
            return new FontValue(fontName, fontSize, fontStyle, 3);
        } catch (RuntimeException e) {
            // Fallback order: the requested name, then "Times New Roman", then the first cached
            // family. An ImageFormatException is thrown when all three are missing.
            FontFamily2 fontFamily = findFontOrDefault(fontName);
            // This can also throw ImageFormatException, so createFont is not guaranteed to return.
            int alternatedStyle = findAvailableStyle(fontFamily, fontStyle);
            return new FontValue(fontFamily.getFamilyName(), fontSize, alternatedStyle, 3);
        }
    }

    private static FontFamily2 findFontOrDefault(String fontName) {
        FontFamily2 fontFamily = getCachedFont(fontName);
        if (fontFamily == null) {
            // look for default replacement fonts if requested one misses
            fontFamily = getCachedFont("Times New Roman");
        }
        if (fontFamily == null) {
            // fall back to the first cached font if there are no other replacements
            fontFamily = getAnyInstalledFont();
        }
        if (fontFamily == null) {
            throw new ImageFormatException("No fonts are installed on the system.");
        }
        return fontFamily;
    }

    /**
     * Returns the requested style when the family has it. Otherwise it tries a neighbour first,
     * then 0, 1, 2, 3 in order. For example, a request for 3 on a family with only 1 and 0 returns
     * 1; a request for 1 on a family with only 2 returns 2.
     */
    private static int findAvailableStyle(FontFamily2 fontFamily, int fontStyle) {
        // Tries to find as much as possible of the style defined fallbacks
        if (fontFamily.hasGlyph(fontStyle))
            return fontStyle;
        switch (fontStyle) {
            case 1:
            case 2:
                if (fontFamily.hasGlyph(3))
                    return 3;
                break;
            case 3:
                if (fontFamily.hasGlyph(2))
                    return 2;
                if (fontFamily.hasGlyph(1))
                    return 1;
                break;
        }
        // Now we are just trying to replace with whichever we find
        if (fontFamily.hasGlyph(0))
            return 0;
        if (fontFamily.hasGlyph(1))
            return 1;
        if (fontFamily.hasGlyph(2))
            return 2;
        if (fontFamily.hasGlyph(3))
            return 3;
        // Reached only when the family has none of the styles 0 to 3.
        throw new ImageFormatException("No fonts of this family are available.");
    }

    // Looks the font family up by name in the cache
    private static FontFamily2 getCachedFont(String lowerFontName)
    {
        // A one-element array serves as the out parameter; it stays null when the name is not a
        // key.
        FontFamily2[] family = new FontFamily2[] { null } ;
        fontCache.tryGetValue(lowerFontName, family);
        return family[0];
    }

    // Returns the first cached font family, or null when the cache is empty
    private static FontFamily2 getAnyInstalledFont() {

        // Only the first value is read, and the iterator is disposed in the finally block on both
        // the return and the empty path.
        Iterator<FontFamily2> iterator = fontCache.getValues().getIterator();
        try {
            if (iterator.hasNext()) {
                return iterator.next();
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        return null;
    }
}
