/*
 * Maps characters to GlyphInfo entries keyed by each glyph's own character. A lookup that misses
 * is retried once with a related character when fallback is enabled.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.engine.text.shared.collections.ObjectMap;
import com.belvovio.viewer.internal.core.engine.text.shared.support.CharUtils;

public class GlyphMap
{

    private final ObjectMap glyphs = new ObjectMap();

    @SuppressWarnings("FieldCanBeLocal")
    private GlyphInfo fallback;
    private boolean fallbackEnabled;

    public GlyphMap(boolean fallbackEnabled)
    {
        this.fallbackEnabled = fallbackEnabled;
    }

    public final GlyphInfo getGlyph(char ch)
    {
        GlyphInfo glyph;
        if ((glyph = (GlyphInfo) glyphs.get((char) ch)) != null)
        {
            return glyph;
        }

        if (fallbackEnabled)
        {
            // Composite characters retry with CharUtils.getBase, all others with
            // CharUtils.getAlternate; the retry gets no further fallback and may still return
            // null.
            if (CharUtils.isComposite(ch))
            {
                return (GlyphInfo) glyphs.get((char) CharUtils.getBase(ch));
            }
            else
            {
                return (GlyphInfo) glyphs.get((char) CharUtils.getAlternate(ch));
            }
        }

        return null;
    }

    public final void addGlyph(GlyphInfo glyph)
    {
        glyphs.put(glyph.getCharacter(), glyph);
    }

    /**
     * Gets or sets the fall back glyph.
     */
    public final GlyphInfo getFallback()
    {
        return fallback;
    }

    public final void setFallback(GlyphInfo value)
    {
        fallback = value;
    }
}
