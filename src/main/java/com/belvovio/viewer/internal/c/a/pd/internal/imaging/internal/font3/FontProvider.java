package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.GlyphFlagDecoder;

/**
 * Represents a font collection.
 */
public abstract class FontProvider {
    /**
     * Finds the font specified by family name and flags.
     *
     * @param familyName The font family name.
     * @param flags      The font flags.
     * @return The font or <c>null</c>.
     */
    public abstract OpenTypeFont findFont(String familyName, int flags);

    /**
     * Find all faces of the font family specified by family name.
     *
     * @param name The font family name.
     * @return The font family or <c>null</c>.
     */
    public abstract FontFamily2 findFontByName(String name);

    /**
     * Finds a default font.
     *
     * @param flags the font flags.
     * @return The font or default.
     */
    public abstract OpenTypeFont findFontByIndex(int flags);

    /**
     * Finds any system font.
     *
     * @return The font.
     */
    public abstract OpenTypeFont findAnyFont();

    /**
     * Finds a font, falling back to the given family, the default font and then any font.
     */
    public final OpenTypeFont findFontWithFallback(
            String familyName,
            int flags,
            String fallback) {
        // The order is: requested family, then the fallback family if GlyphFlagDecoder.isValid
        // accepts it, then the default font, then any font. Each step runs only when the previous
        // one returned null.
        OpenTypeFont font = findFont(familyName, flags);
        if (font == null && GlyphFlagDecoder.isValid(fallback)) {
            font = findFont(fallback, flags);
        }
        if (font == null) {
            font = findFontByIndex(flags);
        }
        if (font == null) {
            font = findAnyFont();
        }
        if (font == null) {
            // This never returns null; running out of steps throws instead.
            throw new InvalidOperationException("Cannot find any fonts installed on the system.");
        }
        return font;
    }

}
