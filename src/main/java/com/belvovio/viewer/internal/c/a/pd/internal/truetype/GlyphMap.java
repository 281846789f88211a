/*
 * Stores glyphs keyed by character code, with a chain of fallbacks for lookups. getGlyph tries the
 * exact code first; when fallbackEnabled is set, it then tries one alternate code, either in the
 * private-use symbol area or in its mapped form. getGlyphOrDefault and findGlyphByIndex then fall
 * back to the default glyph or the space glyph, and throw InvalidOperationException2 when neither
 * exists.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.FontNames;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

import java.util.Iterator;

public class GlyphMap {

    private final Dictionary2<Character, Glyph> glyphs = new Dictionary3<Character, Glyph>();
    private Glyph defaultGlyph;
    private boolean fallbackEnabled;

    public GlyphMap(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
    }

    /**
     * Only one alternate is tried: a private-use symbol code goes through mapSymbolChar, and any
     * other code goes through toPrivateUseSymbol. Null means no glyph under either code.
     */
    public Glyph getGlyph(char charCode) {
        if (glyphs.containsKey(charCode)) {
            return glyphs.get_Item(charCode);
        } else if (fallbackEnabled) {
            if (FontNames.isPrivateUseSymbol(charCode)) {
                return glyphs.containsKey(FontNames.mapSymbolChar(charCode))
                        ? glyphs.get_Item(FontNames.mapSymbolChar(charCode))
                        : null;
            }
            return glyphs.containsKey(FontNames.toPrivateUseSymbol(charCode))
                    ? glyphs.get_Item(FontNames.toPrivateUseSymbol(charCode))
                    : null;
        } else {
            return null;
        }
    }

    /**
     * Replaces any glyph already stored under the code. Unlike addGlyph, the key need not equal
     * the glyph's own character code.
     */
    public void setGlyph(char charCode, Glyph glyph) {
        if (glyphs.containsKey(charCode)) {
            glyphs.set_Item(charCode, glyph);
        } else {
            glyphs.addItem(charCode, glyph);
        }
    }

    public int getCount() {
        return glyphs.size();
    }

    public void addGlyph(Glyph glyph) {
        if (glyphs.containsKey(glyph.getCharCode())) {
            glyphs.set_Item(glyph.getCharCode(), glyph);
        } else {
            glyphs.addItem(glyph.getCharCode(), glyph);
        }
    }

    public Glyph getDefaultGlyph() {
        return defaultGlyph;
    }

    public void setDefaultGlyph(Glyph glyph) {
        defaultGlyph = glyph;
    }

    public Glyph getGlyphOrDefault(char ch) {
        Glyph glyph = getGlyph(ch);
        return glyph != null ? glyph : getFallbackGlyph();
    }

    /**
     * Linear scan that returns the first glyph with this id, in the dictionary's iteration order.
     * The finally block disposes the iterator, including on an early return.
     */
    public Glyph findGlyphByIndex(int index) {
        Iterator iterator = glyphs.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                Glyph glyph = (Glyph) iterator.next();
                if (glyph.getGlyphIndex() == index) {
                    return glyph;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return getFallbackGlyph();
    }

    /**
     * The space glyph is fetched through getGlyph, so when fallback is enabled it may come from
     * the alternate code.
     */
    private Glyph getFallbackGlyph() {
        if (defaultGlyph != null) {
            return defaultGlyph;
        }
        Glyph spaceGlyph = getGlyph(' ');
        if (spaceGlyph != null) {
            return spaceGlyph;
        }
        throw new InvalidOperationException2("Cannot find a glyph for this character code.");
    }
}
