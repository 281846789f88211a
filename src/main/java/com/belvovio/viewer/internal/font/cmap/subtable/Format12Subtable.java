/*
 * Maps a single run of characters, starting at startCode and covering glyphCount codes, to a flat
 * array of 16-bit glyph ids. readData must run first, because getGlyph and buildCharMap both read
 * glyphIds and the two counters it fills. buildCharMap steps through the run, resolves each code
 * with getGlyph, and adds each nonzero glyph to a GlyphMap using metrics from the BlendSpec.
 */
package com.belvovio.viewer.internal.font.cmap.subtable;

import com.belvovio.viewer.internal.font.io.FontReader;
import com.belvovio.viewer.internal.font.cache2.BlendSpec;
import com.belvovio.viewer.internal.font.cache2.FontContext;
import com.belvovio.viewer.internal.font.cache2.Glyph;
import com.belvovio.viewer.internal.font.cache2.GlyphMap;
import com.belvovio.viewer.internal.font.cache2.GlyphMetrics;
import com.belvovio.viewer.internal.font.cache2.GraphicsState;

public class Format12Subtable extends CmapSubtable {

    private int[] glyphIds;
    private long startCode;
    private long glyphCount;

    public Format12Subtable(int platformId, int encodingId, GraphicsState owner) {
        super(platformId, encodingId, owner);
    }

    @Override
    public void readData(FontReader reader) {
        // Two 32-bit header values are read and discarded before the start code.
        reader.readUInt32();
        reader.readUInt32();

        // The unsigned 32-bit values are kept in longs and masked with 0xffffffffL wherever they
        // are used.
        this.startCode = reader.readUInt32();
        this.glyphCount = reader.readUInt32();

        // Each glyph id takes two bytes, so the count cannot exceed what is left in the stream
        long available = Math.max(0L, (reader.getStream().getLength() - reader.getStream().getPosition()) / 2L);
        // Caps the count so it fits the int array size. For example, with 60 bytes left the cap is
        // 30, so a declared count of 1000 becomes 30 and the reads below stay inside the stream.
        available = Math.min(available, (long) Integer.MAX_VALUE);
        if ((this.glyphCount & 0xffffffffL) > available) {
            this.glyphCount = available;
        }

        this.glyphIds = new int[(int) (this.glyphCount & 0xffffffffL)];

        for (int i = 0; i < (this.glyphCount & 0xffffffffL); i++) {
            this.glyphIds[i] = reader.readUInt16();
        }

        super.readData(reader);
    }

    @Override
    public int getGlyph(char c) {
        // The bounds are compared as longs. For startCode 0x41 and a count of 3, the codes 'A',
        // 'B' and 'C' match, while 'D' falls through and returns 0.
        if ((c >= (this.startCode & 0xFFFFFFFFL)) && (c < (((this.startCode & 0xFFFFFFFFL) + (this.glyphCount & 0xFFFFFFFFL)) & 0xFFFFFFFFL))) {
            long index = c - (this.startCode & 0xFFFFFFFFL);
            // Guards the array access in case the index is not below the length of glyphIds.
            if (index < this.glyphIds.length) {
                return this.glyphIds[(int) index] & 0xFFFF;
            }
        }

        return 0;
    }

    @Override
    public GlyphMap buildCharMap(BlendSpec blendSpec) {
        GlyphMap glyphMap = new GlyphMap(((FontContext) this.getOwner()).getFont());

        // The bound startCode + glyphCount is inclusive, and the code one past the run gets 0 from
        // getGlyph and is skipped.
        for (char c = (char) this.startCode; c <= (((this.startCode & 0xFFFFFFFFL) + (this.glyphCount & 0xFFFFFFFFL)) & 0xFFFFFFFFL); c = (char) (c + 1)) {
            int glyphId = this.getGlyph(c);

            if (glyphId != 0) {
                GlyphMetrics glyphMetrics = blendSpec.getGlyphById(glyphId).getMetrics();

                Glyph glyph = new Glyph(c, glyphId, glyphMetrics.advanceWidth & 0xFFFF, glyphMetrics.leftSideBearing);

                glyphMap.add(glyph);

                // Glyphs whose flag is 0 are also registered as alternates.
                if (glyph.getFlag() == 0) {
                    glyphMap.addAlternate(glyph);
                }
            }
            // A char counter at 0xFFFF would wrap to 0 on increment, so the loop has to stop here.
            if (c >= 0xFFFF)
                break;
        }

        return glyphMap;
    }
}
