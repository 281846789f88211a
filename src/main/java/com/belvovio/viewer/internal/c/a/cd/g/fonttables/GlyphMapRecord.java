/*
 * Reads a table of subtables and registers each pair of glyph codes with its signed 16-bit value
 * in a new CachedFontMetrics through addKerningPair. parse walks the subtables in order and keeps
 * subtableStart as the byte position of the next one. Subtables whose high format byte is zero are
 * read pair by pair; every other subtable is skipped by its stored length.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;
import com.belvovio.viewer.internal.font.opentype.closure.CachedFontMetrics;

public class GlyphMapRecord extends FontTable {
    private CachedFontMetrics glyphMetrics;

    public GlyphMapRecord(PathNode parent, long tag, long length, long offset) {
        super(parent, tag, length, offset);
    }

    @Override
    public void initialize(BinaryReader reader) {
        super.initialize(reader);
    }

    @Override
    void parse(BinaryReader reader) {
        super.parse(reader);
        // A fresh metrics cache is built on each parse, so pairs from an earlier parse are not
        // kept.
        this.glyphMetrics = new CachedFontMetrics(this.getStream().getContext());
        reader.setPosition((long)(this.getOffset() & 4294967295L));
        // The first header word goes into i only to move the reader forward; i is reused as the
        // pair count below.
        int i = reader.readUnsignedShort();
        int nbTables = reader.readUnsignedShort();
        // Subtables begin right after the four-byte header of two 16-bit words.
        long subtableStart = (long)(this.getOffset() & 4294967295L) + 4L;

        for (int table = 0; table < (nbTables & '\uffff'); ++table) {
            // The first header word is skipped; the second gives the subtable length.
            reader.readUnsignedShort();
            int subtableLength = reader.readUnsignedShort();
            // only subtables whose high format byte is zero carry pairs
            int f = reader.readUnsignedShort() & '\uffff' & '\uff00';
            // Example: a word of 0x0001 masks to 0 and its pairs are read, while 0x0100 shifts to
            // 1 and the subtable is skipped.
            f >>= 8;
            if (f == 0) {
                // Pair count, followed by three header words that are read and ignored.
                i = reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();

                for (int good = 0; good < (i & '\uffff'); ++good) {
                    int first = reader.readUnsignedShort();
                    int second = reader.readUnsignedShort();
                    short gi = reader.readShort();
                    NumericGlyphCode start = new NumericGlyphCode(first & '\uffff');
                    NumericGlyphCode end = new NumericGlyphCode(second & '\uffff');
                    this.glyphMetrics.addKerningPair(start, end, gi);
                }
                // The reader already sits at the next subtable, so no seek is needed; the sum
                // counts the 6-byte subtable header, the 8 bytes read here and 6 bytes per pair,
                // so 2 pairs advance it by 26. The stored subtableLength is not used on this path.
                subtableStart += 14L + 6L * (long)(i & '\uffff');
            } else {
                subtableStart += (long)(subtableLength & '\uffff');
                // The seek is needed because only the 6 header bytes of this subtable have been
                // consumed.
                reader.setPosition(subtableStart);
            }
        }

    }
}
