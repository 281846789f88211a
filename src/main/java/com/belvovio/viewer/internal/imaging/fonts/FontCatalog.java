/*
 * Maps family names to arrays of AWT font variants, and also carries family objects and a
 * FontProvider that arrive later through setFontFamilies. getFonts normalizes the name with
 * FontUtil.resolveFamilyName before the map lookup. resolveFont and resolveFontFile delegate to
 * the provider, which stays null until setFontFamilies has run.
 */
package com.belvovio.viewer.internal.imaging.fonts;

import com.belvovio.viewer.internal.imaging.drawing.FontFamily;
import com.belvovio.viewer.internal.font.names.FontFace;
import com.belvovio.viewer.internal.imaging.typography.FontFamily2;
import com.belvovio.viewer.internal.font.names.FontProvider;

import java.awt.Font;
import java.util.Map;

public final class FontCatalog {
    private final Map<String, Font[]> fontMap;
    private FontFamily[] fontFamilies;
    private FontProvider fontResolver;

    public FontCatalog(Map<String, Font[]> fontMap) {
        this.fontMap = fontMap;
    }

    public FontFace resolveFont(String fontFamily, int style) {
        return this.fontResolver.getFont(fontFamily, style);
    }

    public FontFamily2 resolveFontFile(String fontFileName) {
        return this.fontResolver.getFontByName(fontFileName);
    }

    /**
     * A null name returns null before the shared name cache is touched.
     */
    public Font[] getFonts(String familyName) {
        if (familyName == null)
            return null;

        familyName = FontUtil.resolveFamilyName(familyName);
        return fontMap.get(familyName);
    }

    public Map<String, Font[]> getFontMap() {
        return this.fontMap;
    }

    public FontFamily[] getFontFamilies() {
        return this.fontFamilies;
    }

    public void setFontFamilies(FontFamily[] fontFamilies, FontProvider fontResolver) {
        this.fontResolver = fontResolver;
        this.fontFamilies = fontFamilies;
    }
}
