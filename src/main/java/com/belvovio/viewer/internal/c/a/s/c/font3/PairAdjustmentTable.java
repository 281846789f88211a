/*
 * Reads glyph pair values from a table made of a count of subtables, each with a length and a
 * format word. Every pair of glyph ids, with its signed value, goes into a FontMetricsProvider.
 * loadPairs is the only place glyphPairs is assigned; getGlyphPairs calls ensureLoaded before
 * returning it.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class PairAdjustmentTable extends TableBase3 {
    private FontMetricsProvider glyphPairs;

    public PairAdjustmentTable(GlyphNode node, long offset, long length, long checkSum) {
        super(node, offset, length, checkSum);
    }

    public final FontMetricsProvider getGlyphPairs() {
        ensureLoaded();
        return glyphPairs;
    }

    @Override
    public void read(FontStreamReader streamReader) {
        super.read(streamReader);
    }

    @Override
    public void loadPairs(FontStreamReader streamReader) {
        super.loadPairs(streamReader);
        glyphPairs = new FontMetricsProvider(getNode().getOwner());
        streamReader.seek(getOffset() & 0xffffffffL);
        // The leading 16-bit value is skipped; only the subtable count that follows is used.
        streamReader.readUnsignedShort();
        int pairSets = streamReader.readUnsignedShort();
        for (int ps = 0; ps < (pairSets & 0xffff); ps++) {
            streamReader.readUnsignedShort();
            // The length counts the six header bytes read in this loop, which is why the skip loop
            // below starts at 6.
            int subtableLength = streamReader.readUnsignedShort();
            // Only subtables whose high format byte is zero carry a plain pair list.
            if ((streamReader.readUnsignedShort() & 0xffff & 0xFF00) >> 8 == 0) {
                int pairCount = streamReader.readUnsignedShort();
                // Three more 16-bit values after the pair count are skipped before the pair
                // records start.
                streamReader.readUnsignedShort();
                streamReader.readUnsignedShort();
                streamReader.readUnsignedShort();
                for (int pr = 0; pr < (pairCount & 0xffff); pr++) {
                    int glyphId1 = streamReader.readUnsignedShort();
                    int glyphId2 = streamReader.readUnsignedShort();
                    short value = streamReader.readShort();
                    glyphPairs.add(new GlyphId(glyphId1 & 0xffff), new GlyphId(glyphId2 & 0xffff), value);
                }
            } else {
                // Other formats are passed over: the body follows the six-byte header.
                for (int skip = 6; skip < (subtableLength & 0xffff); skip += 2) {
                    streamReader.readUnsignedShort();
                }
            }
        }
    }
}
