package com.belvovio.viewer.internal.core.api.tools.base.fonts;

import com.belvovio.viewer.internal.core.api.tools.base.drawing10.FontFamily2;
import com.belvovio.viewer.internal.font.table.FontFace;
import com.belvovio.viewer.internal.font.table.FontProvider;
import com.belvovio.viewer.internal.core.api.tools.base.fontengine.FontStyleInfo;

import java.awt.Font;
import java.util.Locale;
import java.util.Map;

/**
 * Cache for font information.
 */
public final class FontCache {
    private final Map<String, Font[]> fontMap;
    private FontFamily2[] families;
    private FontProvider fontProvider;

    /**
     * Initializes a new instance of the {@link FontCache} class.
     *
     * @param fontMap
     *            The font map.
     */
    public FontCache(Map<String, Font[]> fontMap) {
        // The map is kept as given; addFont writes into it, so the caller sees new entries.
        this.fontMap = fontMap;
    }

    /**
     * Finds font face information for the specified family and style.
     *
     * @param family
     *            The font family.
     * @param style
     *            The font style.
     *
     * @return Font information instance.
     */
    public FontFace createFontInfo(String family, int style) {
        // fontProvider is null until setFamilies is called; calling this earlier throws
        // NullPointerException.
        return fontProvider.findFace(family, style);
    }

    /**
     * Gets font style information by font family.
     *
     * @param family
     *            The font family name.
     *
     * @return Font style information object.
     */
    public FontStyleInfo getFontStyle(String family) {
        // Same precondition as createFontInfo: setFamilies must have been called first.
        return fontProvider.findFont(family);
    }

    /**
     * Gets font by font family name.
     *
     * @param family
     *            The font family name.
     *
     * @return The font instance.
     */
    public Font[] getFonts(String family) {
        // A null family returns null instead of throwing; an unknown family also yields null.
        if (family == null)
            return null;
        String resolvedFamily = FontFamilyFactory.resolveFamilyName(family);
        return fontMap.get(resolvedFamily);
    }

    /**
     * Font map.
     *
     * @return The font map.
     */
    public Map<String, Font[]> getFontMap() {
        return fontMap;
    }

    /** Array of font families. */
    public FontFamily2[] getFamilies() {
        return families;
    }

    /**
     * Registers a new font.
     *
     * @param font
     *            A font instance.
     */
    public void addFont(Font font) {
        // Stored under the resolved name, the same key getFonts looks up; an existing entry for
        // that name is replaced.
        String name = FontFamilyFactory.resolveFamilyName(font.getFamily(Locale.ROOT));
        fontMap.put(name, FontFamilyFactory.deriveFontStyles(name));
    }

    /** Sets families. */
    public void setFamilies(FontFamily2[] families, FontProvider fontProvider) {
        this.fontProvider = fontProvider;
        this.families = families;
    }
}
