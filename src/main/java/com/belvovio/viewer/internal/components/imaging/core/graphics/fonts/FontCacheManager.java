/*
 * Keeps a per-family table of four-style AWT font arrays, plus a family list and a font source
 * that are supplied later. Names are normalised through FontFamilyUtils.resolveFamilyName before
 * lookup and insertion, so aliases share one entry. resolveFace and resolveFontFile delegate to
 * the font source, which only initialize sets and reset sets back to null, so they depend on
 * initialize having run. reset also empties the table.
 */
package com.belvovio.viewer.internal.components.imaging.core.graphics.fonts;

import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.components.imaging.core.graphics.opentype.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.opentype.FontFamilyEntry;
import com.belvovio.viewer.internal.c.a.s.c.opentype.FontSource2;

import java.awt.Font;
import java.util.Locale;
import java.util.Map;

public final class FontCacheManager
{
    /**
     * Same map object the caller passed in, so entries added here and the clearing done by reset
     * are visible through any other reference to it.
     */
    private final Map<String, Font[]> fontsByFamily;
    private FontFamily2[] fontFamilies;
    private FontSource2 fontSource;
    
    public FontCacheManager(final Map<String, Font[]> fontsByFamily) {
        this.fontsByFamily = fontsByFamily;
    }
    
    public FontFace resolveFace(final String s, final int n) {
        return this.fontSource.getFont(s, n);
    }
    
    public FontFamilyEntry resolveFontFile(final String s) {
        return this.fontSource.findFont(s);
    }
    
    public Font[] getFonts(final String s) {
        // A null name gives null, not a lookup under a resolved name.
        if (s == null) {
            return null;
        }
        // A name whose AWT font reports another real family is looked up under that family;
        // unknown names are looked up as given.
        final String family = FontFamilyUtils.resolveFamilyName(s);
        return this.fontsByFamily.get(family);
    }
    
    public Map<String, Font[]> getFontsByFamily() {
        return this.fontsByFamily;
    }
    
    public FontFamily2[] getFontFamilies() {
        return this.fontFamilies;
    }
    
    public void addFont(final Font font) {
        // Only the family name is taken from the font; its entry is rebuilt from that name, so the
        // passed Font object itself is not stored.
        final String family = FontFamilyUtils.resolveFamilyName(font.getFamily(Locale.ROOT));
        this.fontsByFamily.put(family, FontFamilyUtils.deriveFontVariants(family));
    }
    
    public void initialize(final FontFamily2[] fontFamilies, final FontSource2 fontSource) {
        this.fontSource = fontSource;
        this.fontFamilies = fontFamilies;
    }
    
    public void reset() {
        this.fontFamilies = null;
        this.fontSource = null;
        // Empties the constructor's map in place rather than replacing it.
        this.fontsByFamily.clear();
    }
}
