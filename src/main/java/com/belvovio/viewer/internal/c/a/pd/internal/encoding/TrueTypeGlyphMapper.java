/*
 * Maps a single-byte code to a glyph id through the font's symbol cmap. The (3, 0) subtable is
 * preferred. Only when none exists is the (1, 0) subtable used, and hasCmapTable checks the same
 * two subtables in the same order. A result of 0 means no glyph.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;

/**
 * Class for TrueType font symbol encoding
 */
public class TrueTypeGlyphMapper extends CmapGlyphMapper
{

    public TrueTypeGlyphMapper(GlyphMapperBase tempMapper) {
        super(tempMapper);
    }

    @Override
    public Paint2 getGlyph(int code) {
        long dotlessGlyph = 0L;
        CmapSubtable[] t = fontInfo.getFontProgram().getCmapTable().getSubtables(3, 0);
        if (t.length != 0)
        {
            dotlessGlyph = t[0].encodeChar((char)code);
            if (dotlessGlyph == 0)
            {
                // A miss is retried in the 0xF000 page, where symbol subtables commonly place
                // their codes; for example, code 0x41 becomes 0xF041.
                dotlessGlyph = t[0].encodeChar((char)(0xf000 + code));
            }
        }
        else
        {
            // (1, 0) is tried only when no (3, 0) subtable exists at all, not when (3, 0) merely
            // missed the code.
            t = fontInfo.getFontProgram().getCmapTable().getSubtables(1, 0);
            if (t.length != 0)
            {
                dotlessGlyph = t[0].encodeChar((char)code);
            }
        }
        return new LongObject(dotlessGlyph);
    }

    /**
     * True when either a (3, 0) or a (1, 0) subtable is present, matching the choices made in
     * getGlyph.
     */
    public boolean hasCmapTable()
    {
        if (fontInfo.getFontProgram().getCmapTable().getSubtables(3, 0).length == 0)
        {
            return fontInfo.getFontProgram().getCmapTable().getSubtables(1, 0).length != 0;
        }

        return true;
    }
}
