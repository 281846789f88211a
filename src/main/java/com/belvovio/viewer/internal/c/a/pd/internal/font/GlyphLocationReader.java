/*
 * Fills a GlyphIndexTable with one value per glyph and then builds its reverse lookup. The head
 * table's index-to-loc value picks the source. Above 2, it is a stream offset to a stored table
 * whose first byte gives the layout; 0 to 2 choose one of three shared caches. The inverse table
 * maps each stored value back to a glyph index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class GlyphLocationReader {
    private TableStreamReader reader;
    private TrueTypeFont2 font;

    public GlyphLocationReader(TrueTypeFont2 font, TableStreamReader reader) {
        this.reader = reader;
        this.font = font;
    }

    public void readLocations(GlyphIndexTable table) {
        // The glyph count from maxp sizes the array, and any entry not written stays 0.
        int count = font.getTables().getMaxp().getGlyphCount();
        table.setIndexes(new int[count]);

        if (font.getTables().getHead().getIndexToLocFormat() > 2) {
            // The same head value that selected this branch is used as the seek offset.
            reader.seek(font.getTables().getHead().getIndexToLocFormat());

            // the first byte selects the storage format;
            byte format = reader.readByte();

            switch (format) {
                case 0: // word
                    // Format 0 stores count-1 sixteen-bit values; entry 0 is never read and stays
                    // 0.
                    for (int i = 1; i < count; i++)
                        table.getIndexes()[i] = reader.readUInt16();
                    break;

                case 1:
                case 2: // run-length type encoding;

                    for (int i = 1; i < count; ) {
                        int startGlyph = reader.readUInt162();
                        int runLength;

                        // we must check the format;
                        if (format == 1) {
                            runLength = reader.readByte() & 0xFF;
                        } else {
                            runLength = reader.readUInt162() & 0xFFFF;
                        }

                        int k = 0;
                        // k runs from 0 to runLength inclusive, so each run fills runLength+1
                        // entries with consecutive values and the outer loop always makes
                        // progress. A start of 5 with length 2 fills 5, 6, 7. A run is cut short
                        // at count.
                        while (i < count && k <= runLength) {
                            table.getIndexes()[i] = startGlyph;
                            k++;
                            i++;
                            startGlyph++;
                        }
                    }

                    break;

                // Any other format byte leaves every entry at 0.
                default:
                    // unsupported format;
            }
        } else {
            // values up to 2 select one of the predefined tables;
            switch ((int) font.getTables().getHead().getIndexToLocFormat()) {
                case 0:
                    for (int i = 0; i < count; i++)
                        table.getIndexes()[i] = SharedCaches.getInstance().getMetricsCache().get((byte)i);
                    break;

                case 1:
                    for (int i = 0; i < count; i++)
                        table.getIndexes()[i] = SharedCaches.getInstance().getHintCache().get((byte)i);
                    break;

                case 2:
                    for (int i = 0; i < count; i++)
                        table.getIndexes()[i] = SharedCaches.getInstance().getCharCache().get((byte)i);
                    break;
            }
        }

        // build reverse table;
        int max = 0;

        for (int i = 0; i < count; i++) {
            if ((table.getIndexes()[i] & 0xFFFF) > max) {
                max = table.getIndexes()[i] & 0xFFFF;
            }
        }

        // The size is the largest low-16-bit value plus one, so that value itself is a valid
        // index.
        max += 1;

        table.setInverse(new int[max]);

        for (int i = 0; i < max; i++)
            table.getInverse()[i] = 0;

        // Later glyphs overwrite earlier ones that share a value, and values no glyph uses stay 0.
        // Indexes [0, 5, 5] give an inverse of length 6 with inverse[5] = 2.
        for (int i = 0; i < count; i++)
            table.getInverse()[table.getIndexes()[i] & 0xFFFF] = i;


    }
}
