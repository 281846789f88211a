/*
 * Stores glyphs keyed by character. getGlyph tries an exact match and then, when fallback is on,
 * one lookup under a code remapped by FontNameMapper. getGlyphOrDefault and findGlyphByAdvance
 * fall back to the default glyph, then the space glyph, and otherwise throw
 * InitializationException. putGlyph takes an explicit key while addGlyph uses the glyph's own
 * code; either way a repeated key replaces the earlier glyph.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.FontNameMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds glyphs in a map with a character code as index
 */
public class GlyphMap
{
    private final Map<Character, Glyph> glyphs;
    private Glyph defaultGlyph;


    /**
     * Set only at construction; enables the FontNameMapper retry in getGlyph.
     */
    private boolean useFallback;


    public GlyphMap(boolean useFallback)
    {
        glyphs = new HashMap<>();
        this.useFallback = useFallback;
    }

    public Glyph getGlyph(char character)
    {
        Glyph glyph = glyphs.get(character);
        if (glyph != null)
        {
            return glyph;
        }

        if (useFallback)
        {
            // Private-use characters are retried under their decoded code and all others under
            // their encoded code; only that one retry is made.
            if (FontNameMapper.isPrivateUseChar(character)) // Handle symbolic font case
            {
                return glyphs.get(FontNameMapper.decodeSymbolChar(character));
            }
            else
            {
                return glyphs.get(FontNameMapper.encodeSymbolChar(character));
            }
        }
        return null;
    }

    public void putGlyph(char key, Glyph value)
    {
        glyphs.put(key, value);
    }

    public int getCount()
    {
        return glyphs.size();
    }

    public void addGlyph(Glyph c)
    {
        glyphs.put(c.getCode(), c);
    }

    public Glyph getDefaultGlyph()
    {
        return defaultGlyph;
    }

    public void setDefaultGlyph(Glyph defaultGlyph)
    {
        this.defaultGlyph = defaultGlyph;
    }

    public Glyph getGlyphOrDefault(char originalCharacter)
    {
        Glyph glyph = getGlyph(originalCharacter);
        if (glyph != null)
        {
            return glyph;
        }
        return resolveDefault();
    }

    /**
     * Returns the first glyph whose getAdvanceWidth equals the argument; HashMap iteration order
     * is unspecified, so with several matches the one returned is not fixed.
     */
    public Glyph findGlyphByAdvance(int courierAdvancementUnits)
    {
        for (Glyph glyph : glyphs.values())
        {
            if (glyph.getAdvanceWidth() == courierAdvancementUnits)
            {
                return glyph;
            }
        }
        return resolveDefault();
    }

    private Glyph resolveDefault()
    {
        Glyph defaultGlyph = this.defaultGlyph;
        if (defaultGlyph != null)
        {
            return defaultGlyph;
        }
        // This goes through getGlyph, so the fallback remapping applies to the space lookup too.
        Glyph fallback = getGlyph(' ');
        if (fallback != null)
        {
            return fallback;
        }
        throw new InitializationException("Cannot find a glyph for this character code.");
    }

    /**
     * Returns the field itself, so changes made through it affect later lookups.
     */
    public Map<Character, Glyph> getGlyphs()
    {
        return glyphs;
    }

}
