/*
 * Memoizes glyph replacement rules for each pair of original face and fallback font.
 * getReplacement wraps the two fonts in a DictionaryEntry2 key and returns the stored rule on a
 * hit; otherwise it builds a rule with ColorBlend.create. dispose empties the map and drops it, so
 * it must be the last call, because a later getReplacement dereferences the null map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fallback;

import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;

public class FallbackCache implements com.belvovio.viewer.internal.c.a.pd.internal.substitution.GradientStopComparator
{
    private Dictionary3<DictionaryEntry2<FontFaceInfo, TrueTypeFont>, com.belvovio.viewer.internal.c.a.pd.internal.glyphs.GlyphReplacementRule> cache = new Dictionary3<DictionaryEntry2<FontFaceInfo, TrueTypeFont>, com.belvovio.viewer.internal.c.a.pd.internal.glyphs.GlyphReplacementRule>();

    @Override
    public void dispose()
    {
        cache.clear();
        cache = null;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.glyphs.GlyphReplacementRule getReplacement(FontFaceInfo originalFont, TrueTypeFont fallbackFont)
    {
        com.belvovio.viewer.internal.c.a.pd.internal.glyphs.GlyphReplacementRule rule;
        DictionaryEntry2<FontFaceInfo, TrueTypeFont> fontEntry = new DictionaryEntry2<FontFaceInfo, TrueTypeFont>(originalFont, fallbackFont);
        if (cache.containsKey(fontEntry))
        {
            rule = cache.get_Item(fontEntry);
        }
        else
        {
            rule = com.belvovio.viewer.internal.c.a.pd.internal.substitution.ColorBlend.create(originalFont, fallbackFont);
            // Null results are not stored, so a pair that has no rule goes back to
            // ColorBlend.create on every call.
            if (rule != null)
            {
                cache.set_Item(fontEntry, rule);
            }
        }
        return rule;
    }

}
