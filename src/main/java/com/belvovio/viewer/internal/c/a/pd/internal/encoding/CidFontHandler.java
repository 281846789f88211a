/*
 * Resolves glyphs for Type0 fonts: a character code is mapped through the CID font's CMap to a
 * CID, which then picks a glyph either through the font's glyph mapper or as a raw glyph number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators;

public class CidFontHandler extends BaseFont {

    public CidFontHandler(Type0Font type0Font) {
        super(type0Font);
    }

    @Override
    public Paint2 getGlyphFor(int code, boolean uni) {

        Paint2 p = null;
        int cid = getCidFont().getCMap().getValue(Operators.convert(Integer.valueOf(code), 9));
        // A CID of 0 is ambiguous, so the CMap is asked whether the code is mapped at all; an
        // unmapped code returns null rather than glyph 0.
        if (cid == 0 && !getCidFont().getCMap().hasMapping(Operators.convert(Integer.valueOf(code), 9))) {
            return p;
        }
        if (getFontBase().getFontInfo() instanceof TrueTypeFont2) {
            if (((TrueTypeFont2) getFontBase().getFontInfo()).isIdentity()) {
                p = getFontBase().getFontInfo().getGlyphMapper().getGlyph((char) cid);
            } else {
                p = new LongObject(cid);
            }
        } else {
            if (getFontBase().isIdentityEncoding()) {
                p = getFontBase().getFontInfo().getGlyphMapper()
                        .getGlyph(getCharFromName(Operators.convert(Integer.valueOf(code), 9)));
            } else {
                p = new LongObject(cid);
            }
        }
        // A mapper that finds nothing yields glyph 0 instead of null, so only unmapped codes
        // return null.
        if (p == null) {
            p = new LongObject(0L);
        }
        return p;
    }
}
