/*
 * Parses a subtable with 32-bit header fields that covers one contiguous run of codes with a
 * 16-bit glyph ID for each. read takes the first code and the entry count, limits the count to
 * what is left in the stream, and loads the glyph IDs. getGlyphIndex compares the char against the
 * run as unsigned 32-bit values. buildCmap walks the run and attaches hmtx metrics to every
 * nonzero glyph.
 */
package com.belvovio.viewer.internal.cmap2;

import com.belvovio.viewer.internal.core.shared.text.engine.fontio.FontDataReader;
import com.belvovio.viewer.internal.font.table.CmapTable;
import com.belvovio.viewer.internal.font.table.FontTable;
import com.belvovio.viewer.internal.font.table.GlyphInfo;
import com.belvovio.viewer.internal.font.table.GlyphMap;
import com.belvovio.viewer.internal.font.table.HorMetric;
import com.belvovio.viewer.internal.font.table.HorMetricsTable;

public class WideTrimmedCmap extends CmapSubtable
{
    private int[] glyphIds;
    private long firstCode;
    private long entryCount;
    
    public WideTrimmedCmap(int platformId, int encodingId, FontTable encoding) {
        super(platformId, encodingId, encoding);
    }
    
    @Override
    public void read(final FontDataReader reader) {
        // Skips two 32-bit header fields.
        reader.readUInt32();
        reader.readUInt32();
        this.firstCode = reader.readUInt32();
        this.entryCount = reader.readUInt32();
        // Each glyph ID takes 2 bytes, so this is the count of IDs the stream can still hold.
        // Example: length 100 at position 20 leaves 40.
        final long available = Math.max((reader.getStream().getLength() - reader.getStream().getPosition()) / 2L, 0L);
        // A stated count larger than the bytes that remain is cut down to them, so the read loop
        // never runs past the end of the stream.
        if ((this.entryCount & 0xFFFFFFFFL) > available) {
            this.entryCount = available;
        }
        this.glyphIds = new int[(int)(this.entryCount & 0xFFFFFFFFL)];
        for (int i = 0; i < (this.entryCount & 0xFFFFFFFFL); ++i) {
            this.glyphIds[i] = reader.readUInt16();
        }
        super.read(reader);
    }
    
    @Override
    public int getGlyphIndex(final char charCode) {
        // The char widens to long, so the range test covers codes above 0xFFFF in the stored
        // fields without sign trouble.
        if (charCode >= (this.firstCode & 0xFFFFFFFFL) && charCode < ((this.firstCode & 0xFFFFFFFFL) + (this.entryCount & 0xFFFFFFFFL) & 0xFFFFFFFFL)) {
            return this.glyphIds[(int)(charCode - (this.firstCode & 0xFFFFFFFFL))] & 0xFFFF;
        }
        return 0;
    }
    
    @Override
    public GlyphMap buildCmap(final HorMetricsTable hmtxTable) {
        int glyphId = 0;
        final GlyphMap cmap = new GlyphMap(((CmapTable)this.getEncoding()).hasSymbolSubtable());
        // The start is cast to char, keeping only the low 16 bits of firstCode, while the bound
        // uses the full 32-bit sum and includes the code one past the run.
        for (char code = (char)this.firstCode; code <= ((this.firstCode & 0xFFFFFFFFL) + (this.entryCount & 0xFFFFFFFFL) & 0xFFFFFFFFL); ++code) {
            glyphId = this.getGlyphIndex(code);
            if (glyphId != 0) {
                final HorMetric metric = hmtxTable.getMetric(glyphId).duplicate();
                final GlyphInfo info = new GlyphInfo(code, glyphId, metric.advanceWidth & 0xFFFF, metric.leftSideBearing);
                cmap.addGlyph(info);
                if (info.getWidth() == 0) {
                    cmap.setFallback(info);
                }
            }
            // Stops at 0xFFFF, because the char counter would wrap to 0 and the loop would start
            // over.
            if (code >= 0xFFFF)
                break;
        }
        return cmap;
    }
}
