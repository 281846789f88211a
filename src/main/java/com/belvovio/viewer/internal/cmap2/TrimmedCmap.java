/*
 * Parses a subtable that covers one contiguous run of 16-bit codes with one glyph ID for each.
 * read skips two header words, then takes the first code, the entry count and that many glyph IDs.
 * getGlyphIndex indexes the array by the code's distance from the first code, and buildCmap walks
 * the run and attaches hmtx metrics to each nonzero glyph.
 */
package com.belvovio.viewer.internal.cmap2;

import com.belvovio.viewer.internal.core.shared.text.engine.fontio.FontDataReader;
import com.belvovio.viewer.internal.font.table.CmapTable;
import com.belvovio.viewer.internal.font.table.FontTable;
import com.belvovio.viewer.internal.font.table.GlyphInfo;
import com.belvovio.viewer.internal.font.table.GlyphMap;
import com.belvovio.viewer.internal.font.table.HorMetric;
import com.belvovio.viewer.internal.font.table.HorMetricsTable;

public class TrimmedCmap extends CmapSubtable
{
    private int firstCode;
    private int entryCount;
    private int[] glyphIdArray;
    
    public TrimmedCmap(int platformId, int encodingId, FontTable encoding) {
        super(platformId, encodingId, encoding);
    }
    
    @Override
    public void read(final FontDataReader reader) {
        // Skips two 16-bit header words.
        reader.readUInt16();
        reader.readUInt16();
        this.firstCode = reader.readUInt16();
        this.entryCount = reader.readUInt16();
        this.glyphIdArray = new int[this.entryCount & 0xFFFF];
        for (int i = 0; i < (this.entryCount & 0xFFFF); ++i) {
            this.glyphIdArray[i] = reader.readUInt16();
        }
        super.read(reader);
    }
    
    @Override
    public int getGlyphIndex(final char charCode) {
        // Codes from firstCode up to but not including firstCode + entryCount are mapped; any
        // other code gives 0.
        if (charCode >= (this.firstCode & 0xFFFF) && charCode < (this.firstCode & 0xFFFF) + (this.entryCount & 0xFFFF)) {
            return this.glyphIdArray[charCode - (this.firstCode & 0xFFFF)] & 0xFFFF;
        }
        return 0;
    }
    
    @Override
    public GlyphMap buildCmap(final HorMetricsTable hmtxTable) {
        int glyphId = 0;
        final GlyphMap cmap = new GlyphMap(((CmapTable)this.getEncoding()).hasSymbolSubtable());
        // The bound is inclusive, so the loop also visits firstCode + entryCount, which
        // getGlyphIndex maps to 0 and so is skipped.
        for (char code = (char)this.firstCode; code <= (this.firstCode & 0xFFFF) + (this.entryCount & 0xFFFF); ++code) {
            glyphId = this.getGlyphIndex(code);
            if (glyphId != 0) {
                final HorMetric metric = hmtxTable.getMetric(glyphId).duplicate();
                final GlyphInfo info = new GlyphInfo(code, glyphId, metric.advanceWidth & 0xFFFF, metric.leftSideBearing);
                cmap.addGlyph(info);
                if (info.getWidth() == 0) {
                    cmap.setFallback(info);
                }
            }
            // The char counter would wrap to 0 after 0xFFFF and pass the bound again, so the loop
            // stops there.
            if (code >= 0xFFFF)
                break;
        }
        return cmap;
    }
}
