/*
 * Two-level map from a character code to an AttributeMap of glyph index to GlyphEntry. The first
 * entry stored for a given pair is kept and later ones are ignored.
 */
package com.belvovio.viewer.internal.fonts.type1.metrics;

import com.belvovio.viewer.internal.core.base.document.engine.collections.AttributeMap;

public class GlyphCache extends AttributeMap
{
    public final void addGlyph(int charCode, GlyphEntry glyph)
    {
        if (!super.containsKey(charCode))
        {
            super.addItem(charCode, new AttributeMap());
        }
        AttributeMap entries = (AttributeMap) super.getItem(charCode);
        if (!entries.containsKey(glyph.glyphIndex))
        {
            entries.setItem(glyph.glyphIndex, glyph);
        }
    }
}
