/*
 * Resolves a character code to a glyph by trying the font's cmap subtables in record order and
 * taking the first nonzero glyph.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding;

import com.belvovio.viewer.internal.c.a.pd.internal.font.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;

class DecoyBlock extends List2 {
    public boolean isEnabled() {
        return true;
    }

    public DecoyBlock(EncodingFontHandler encodingFontHandler) {
        super(encodingFontHandler);
    }

    @Override
    public Paint2 getGlyph(int code) {
        long glyphCode = 0;
        CmapTable.CmapRecord[] records = this.font.getTables().getCmap().getRecords();
        // With no cmap records the glyph stays 0.
        if (records.length != 0) {
            glyphCode = findGlyph(records, (char) code);
        }
        return new LongObject(glyphCode);
    }

    private long findGlyph(CmapTable.CmapRecord[] records, char code) {
        long glyphCode = 0;
        for (CmapTable.CmapRecord record : records) {
            // Only the first subtable for each record's platform and encoding pair is consulted; a
            // zero result moves on to the next record, and if every record gives 0 the method
            // returns 0.
            glyphCode = font.getTables().getCmap().getSubtables(record.getPlatformId(), record.getEncodingId())[0].getGlyph(code);
            if (glyphCode != 0) {
                return glyphCode;
            }
        }
        return glyphCode;
    }

}
