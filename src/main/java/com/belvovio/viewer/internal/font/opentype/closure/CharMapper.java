/*
 * Maps characters to glyph indexes through the owning font builder's cmap table. mapCode records a
 * code-to-Unicode pair in that table, and lookup resolves a character against the table's current
 * subtable.
 */
package com.belvovio.viewer.internal.font.opentype.closure;

import com.belvovio.viewer.internal.core.engine.document.model.cmap.CmapSubtable;
import com.belvovio.viewer.internal.core.engine.document.model.glyphs.Glyph;
import com.belvovio.viewer.internal.core.engine.document.model.glyphs.GlyphMapping;
import com.belvovio.viewer.internal.core.engine.document.model.glyphs.IndexedGlyph;

class CharMapper implements GlyphMapping
{

    // Fields
    private TtfFontBuilder owner;
    private char[] buffer = null;

    CharMapper(TtfFontBuilder Owner)
    {
        this.owner = Owner;
    }

    //#region Public Methods
    @Override
    public final void mapCode(int unicode, char code)
    {
        // Arguments go in as code then unicode, the reverse of this method's parameter order.
        this.owner.getTables().getCmap().addMapping(code, unicode);
    }

    @Override
    public final Glyph lookup(char ch)
    {
        IndexedGlyph result = null;
        CmapSubtable subtable = this.owner.getTables().getCmap().getSubtable();
        // Without a subtable no glyph can be resolved, so lookup returns null.
        if (subtable != null)
        {
            int glyphIndex = subtable.lookup(ch);
            if (glyphIndex < this.owner.getGlyphCount())
            {
                // Symbol fonts map single-byte codes into the 0xF000 private-use range
                if (glyphIndex == 0 && ch < 0x100)
                {
                    // For example, 'A' (0x41) that resolves to glyph 0 is looked up again as
                    // 0xF041.
                    glyphIndex = subtable.lookup((char) (0xF000 + ch));
                }
            }
            else
            {
                // An index at or beyond the font's glyph count falls back to glyph 0.
                glyphIndex = 0;
            }

            result = new IndexedGlyph(glyphIndex);
        }

        return result;
    }
}
