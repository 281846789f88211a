/*
 * Groups font variants under one face name, keyed by each font's integer key, and looks them up
 * with a fallback chain when the exact key is absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import java.util.HashMap;
import java.util.Map;

public class FontFace
{
    private final String name;
    private final Map<Integer, OpenTypeFont> glyphs;

    public FontFace(String name)
    {
        this.name = name;
        glyphs = new HashMap<Integer, OpenTypeFont>();
    }

    public String getName()
    {
        return name;
    }

    public int getGlyphCount()
    {
        return glyphs.size();
    }

    /**
     * A second font with the same key replaces the first.
     */
    public void addGlyph(OpenTypeFont glyph)
    {
        glyphs.put(glyph.getKey(), glyph);
    }

    public OpenTypeFont findGlyph(int key, boolean exact)
    {
        if (glyphs.size() == 0)
        {
            return null;
        }

        OpenTypeFont font = glyphs.get(key);
        if (font != null)
        {
            return font;
        }

        // With exact false the search goes on: for key 5 it tries 1, 5, 5 and 4, then key 0, then
        // whatever entry the map yields first.
        if (exact)
        {
            return null;
        }

        // Fall back by clearing one key bit at a time, then the plain entry, then any entry.
        if ((font = glyphs.get(key & ~0x4)) != null)
        {
            return font;
        }

        if ((font = glyphs.get(key & ~0x8)) != null)
        {
            return font;
        }

        if ((font = glyphs.get(key & ~0x2)) != null)
        {
            return font;
        }

        if ((font = glyphs.get(key & ~0x1)) != null)
        {
            return font;
        }

        if ((font = glyphs.get(0)) != null)
        {
            return font;
        }

        // HashMap iteration order is unspecified, so which entry this returns depends on the map's
        // contents.
        for (OpenTypeFont item : glyphs.values())
        {
            return item;
        }

        return null;
    }
}
