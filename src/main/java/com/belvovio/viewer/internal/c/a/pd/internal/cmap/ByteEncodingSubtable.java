/*
 * Maps single-byte character codes to glyph ids through a 256-entry byte table. readTable skips
 * two header values, loads the table, then calls the base reader. getGlyphIndex looks codes up in
 * the table, and buildCharMap walks all 256 codes, pairing each nonzero glyph id with its
 * horizontal metric in a GlyphMap.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.EncodingRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.GlyphMap;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.HorizontalMetrics;

public class ByteEncodingSubtable extends CmapSubtable {
    /**
     * Holds one unsigned glyph id for each code from 0 to 255. It is null until readTable runs, so
     * a lookup of a code up to 0xFF before reading throws NullPointerException.
     */
    private byte[] glyphIndices;

    public ByteEncodingSubtable(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    @Override
    public void readTable(BinaryReader reader) {
        // These two leading values are read only to move the stream forward to the glyph table.
        reader.readUInt();
        reader.readUInt();
        glyphIndices = new byte[256];
        for (int ii = 0; ii < glyphIndices.length; ii++) {
            glyphIndices[ii] = reader.readByte();
        }
        super.readTable(reader);
    }

    @Override
    public int getGlyphIndex(char input) {
        // Java bytes are signed, so the mask restores the stored value: a stored 0xC8 reads as -56
        // and becomes 200. Codes above 0xFF get glyph 0.
        return (input >= 0 && input <= 0xff ? (int)glyphIndices[input] & 0xff : 0);
    }

    @Override
    public GlyphMap buildCharMap(HorizontalMetrics horizontalMetrics) {
        GlyphMap map = new GlyphMap(((CmapTable)getOwner()).hasSymbolSubtable());
        for (char uchar = 0; uchar <= 0xff; uchar++) {
            int gid = getGlyphIndex(uchar);
            // Glyph 0 means the code is unmapped, so it is skipped.
            if (gid != 0) {
                EncodingRecord m = horizontalMetrics.getMetric(gid).copy();
                Glyph g = new Glyph(uchar, gid, m.index & 0xffff, m.encodingId);
                map.addGlyph(g);
                if (g.getGlyphIndex() == 0) {
                    map.setDefaultGlyph(g);
                }
            }
        }
        return map;
    }
}
