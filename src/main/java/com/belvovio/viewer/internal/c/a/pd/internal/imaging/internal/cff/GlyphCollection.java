/*
 * Maps character codes to glyphs and resolves lookups with fallbacks. findGlyph tries the exact
 * code first. When fallback is on, it then tries the code's counterpart in the symbol or Unicode
 * range through MetafileCharset. getGlyphOrDefault and findGlyphByIndex both end in
 * resolveDefaultGlyph when nothing matches. That method returns the explicit default glyph, or
 * else the space glyph, or else throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.Collection2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MetafileCharset;

public class GlyphCollection {

    private final AttributeMap glyphsByChar;
    private Glyph defaultGlyph;
    /**
     * Set once at construction; when false, findGlyph does only exact-code lookups and returns
     * null on a miss.
     */
    private final boolean fallbackEnabled;

    public GlyphCollection(boolean fallbackEnabled) {
        this.glyphsByChar = new AttributeMap();
        this.fallbackEnabled = fallbackEnabled;
    }

    public Glyph findGlyph(char c) {
        Glyph glyph = (Glyph) this.glyphsByChar.get(c);
        if (glyph != null) {
            return glyph;
        }

        // Symbol fonts may map the same glyph under the symbol or the unicode code.
        if (this.fallbackEnabled) {
            if (MetafileCharset.isSymbol(c)) {
                return (Glyph) this.glyphsByChar.get(MetafileCharset.toUnicode(c));
            }
            // A non-symbol code is retried under its symbol-range form, and this lookup can still
            // return null.
            return (Glyph) this.glyphsByChar.get(MetafileCharset.toSymbol(c));
        }

        return null;
    }

    public void putGlyph(char c, Glyph value) {
        this.glyphsByChar.put(c, value);
    }

    public int getCount() {
        return this.glyphsByChar.size();
    }

    /**
     * The key is the glyph's own code, so a later glyph with the same code replaces the earlier
     * one, just as putGlyph would.
     */
    public void addGlyph(Glyph glyph) {
        this.glyphsByChar.put(glyph.getCode(), glyph);
    }

    public Glyph getDefaultGlyph() {
        return this.defaultGlyph;
    }

    public void setDefaultGlyph(Glyph defaultGlyph) {
        this.defaultGlyph = defaultGlyph;
    }

    public Glyph getGlyphOrDefault(char c) {
        Glyph glyph = findGlyph(c);
        if (glyph != null) {
            return glyph;
        }
        return resolveDefaultGlyph();
    }

    /**
     * A linear scan over every stored glyph. When several glyphs share an index, the first in the
     * map's iteration order wins, and a miss falls back like getGlyphOrDefault.
     */
    public Glyph findGlyphByIndex(int index) {
        for (Glyph glyph : (Collection2<Glyph>) glyphsByChar.values()) {
            if (glyph.getGlyphIndex() == index) {
                return glyph;
            }
        }
        return resolveDefaultGlyph();
    }

    /**
     * The order is explicit default, then the space glyph (found through findGlyph, so the
     * fallback applies), then InvalidOperationException. Callers on a collection with neither will
     * throw.
     */
    private Glyph resolveDefaultGlyph() {
        if (defaultGlyph != null) {
            return defaultGlyph;
        }
        Glyph spaceGlyph = findGlyph(' ');
        if (spaceGlyph != null) {
            return spaceGlyph;
        }
        throw new InvalidOperationException("Cannot find a glyph for this character code.");
    }
}
