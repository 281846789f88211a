/*
 * Maps one contiguous run of codes, starting at firstCode and covering entryCount codes, to glyph
 * ids stored one per code. readData must fill firstCode, entryCount and glyphIdArray before
 * getGlyph or buildCharMap is used. getGlyph indexes the array directly, and buildCharMap walks
 * the run, adding each nonzero glyph with metrics taken from the BlendSpec.
 */
package com.belvovio.viewer.internal.font.cmap.subtable;

import com.belvovio.viewer.internal.font.io.FontReader;
import com.belvovio.viewer.internal.font.cache2.BlendSpec;
import com.belvovio.viewer.internal.font.cache2.FontContext;
import com.belvovio.viewer.internal.font.cache2.Glyph;
import com.belvovio.viewer.internal.font.cache2.GlyphMap;
import com.belvovio.viewer.internal.font.cache2.GlyphMetrics;
import com.belvovio.viewer.internal.font.cache2.GraphicsState;

public class Format6Subtable extends CmapSubtable {
    private int firstCode;
    private int entryCount;
    private int[] glyphIdArray;

    public Format6Subtable(int platformId, int encodingId, GraphicsState owner) {
        super(platformId, encodingId, owner);
    }

    @Override
    public void readData(FontReader reader) {
        // Two 16-bit header values are skipped.
        reader.readUInt16();
        reader.readUInt16();

        this.firstCode = reader.readUInt16();
        this.entryCount = reader.readUInt16();
        // Both counters are stored as read and masked with 0xFFFF wherever they are used.
        this.glyphIdArray = new int[this.entryCount & 0xFFFF];

        for (int i = 0; i < (this.entryCount & 0xFFFF); i++) {
            this.glyphIdArray[i] = reader.readUInt16();
        }

        super.readData(reader);
    }

    @Override
    public int getGlyph(char c) {
        // For firstCode 0x20 and entryCount 3, the codes 0x20 to 0x22 map to indexes 0 to 2, and
        // 0x23 returns 0.
        if ((c >= (this.firstCode & 0xFFFF)) && (c < (this.firstCode & 0xFFFF) + (this.entryCount & 0xFFFF))) {
            return this.glyphIdArray[c - (this.firstCode & 0xFFFF)] & 0xFFFF;
        }

        return 0;
    }

    @Override
    public GlyphMap buildCharMap(BlendSpec blendSpec) {
        GlyphMap glyphMap = new GlyphMap(((FontContext) this.getOwner()).getFont());

        // The bound includes firstCode + entryCount, and that last code gets 0 from getGlyph and
        // is skipped.
        for (char c = (char) this.firstCode; c <= (this.firstCode & 0xFFFF) + (this.entryCount & 0xFFFF); c = (char) (c + 1)) {
            int glyphId  = this.getGlyph(c);

            if (glyphId != 0) {
                GlyphMetrics glyphMetrics  = blendSpec.getGlyphById(glyphId).getMetrics();

                Glyph glyph = new Glyph(c, glyphId, glyphMetrics.advanceWidth & 0xFFFF, glyphMetrics.leftSideBearing);

                glyphMap.add(glyph);

                // Glyphs whose flag is 0 are also added as alternates.
                if (glyph.getFlag() == 0){
                    glyphMap.addAlternate(glyph);
                }
            }
            // Stops the loop at 0xFFFF, since the char counter would otherwise wrap to 0.
            if (c >= 0xFFFF)
                break;
        }

        return glyphMap;
    }
}
