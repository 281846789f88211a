/*
 * Keeps a map from normalized family names to four style variants of each font, and passes face
 * and family lookups to a FontProvider. The map comes from the constructor and is shared live
 * through getFontMap, and registerFont adds to it. initialize must run before resolveFontFace or
 * resolveFontFamily, because fontProvider stays null until then.
 */
package com.belvovio.viewer.internal.font.cache;

import com.belvovio.viewer.internal.core.common.render.graphics.geometry6.FontFamily2;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.FontEntry;
import com.belvovio.viewer.internal.core.common.render.graphics.truetype.FontFamilyEntry;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.FontProvider;

import java.awt.Font;
import java.util.Locale;
import java.util.Map;

public final class FontCache {

    /**
     * Keys are family names as returned by FontUtils.normalizeFamilyName, and registerFont
     * overwrites an existing key.
     */
    private final Map<String, Font[]> fontMap;
    private FontFamily2[] fontFamilies;
    private FontProvider fontProvider;

    public FontCache(Map<String, Font[]> fontMap) {
        this.fontMap = fontMap;
    }

    public FontEntry resolveFontFace(String fontName, int fontStyle) {
        return this.fontProvider.findFont(fontName, fontStyle);
    }

    public FontFamilyEntry resolveFontFamily(String fontName) {
        return this.fontProvider.findFontByName(fontName);
    }

    /**
     * Returns null for a null name or for a family not in the map. The name is normalized first,
     * so an alias and its resolved family reach the same entry.
     */
    public java.awt.Font[] getFontsByName(String fontName) {
        if (fontName == null) {
            return null;
        }

        fontName = FontUtils.normalizeFamilyName(fontName);

        return fontMap.get(fontName);
    }

    public Map<String, Font[]> getFontMap() {
        return fontMap;
    }

    public FontFamily2[] getFontFamilies() {
        return fontFamilies;
    }

    /**
     * Only the family name of item is used, and the stored fonts are rebuilt from that name.
     */
    public void registerFont(java.awt.Font item) {
        String name = FontUtils.normalizeFamilyName(item.getFamily(Locale.ROOT));

        fontMap.put(name, FontUtils.deriveFontStyles(name));
    }

    public void initialize(FontFamily2[] families, FontProvider fontProvider) {
        this.fontProvider = fontProvider;
        this.fontFamilies = families;
    }
}
