/*
 * Resolves a character code to a glyph through its glyph name: the handler's encoding names the
 * code, a second encoding table gives that name's code, and that code selects a glyph from the
 * cmap subtable for platform 1, encoding 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.charsets.Encoding;
import com.belvovio.viewer.internal.c.a.pd.internal.charsets.EncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;

public class SubjectBlock extends List2 {
    private Encoding encodingTable;

    public SubjectBlock(EncodingFontHandler encodingFontHandler) {
        super(encodingFontHandler);
        encodingTable = EncodingFactory.create(5);
    }

    @Override
    public Paint2 getGlyph(int v) {
        boolean nonsym = true;
        long glyph = 0;
        String name = fontHandler.getEncoding().getName(v);
        int code = encodingTable.getCode(name);
        // A code of 0 skips the cmap step.
        if (code != 0) {
            CmapSubtable[] subtables = this.font.getTables().getCmap().getSubtables(1, 0);
            if (subtables.length > 0) {
                glyph = subtables[0].getGlyph((char) code);
                nonsym = false;
            }
        }
        // The OS/2 table resolves the name only when no cmap lookup ran; a subtable returning
        // glyph 0 still counts as found, and without an OS/2 table the glyph stays 0.
        if (nonsym) {
            if (this.font.getTables().getOs2() != null) {
                glyph = this.font.getTables().getOs2().getGlyph(name);
            }
        }
        return new LongObject(glyph);
    }
}
