/*
 * Fills a subtable from the reader: it seeks to the position held in the font's parse context
 * buffer, reads a format byte, sizes the data by format, then copies that many bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class CmapSubtableReader {

    private TableStreamReader reader;
    private TrueTypeFont2 font;

    public CmapSubtableReader(TrueTypeFont2 font, TableStreamReader reader) {
        this.reader = reader;
        this.font = font;
    }

    public void readSubtable(CmapSubtable2 subtable) {
        reader.seek(font.getParseContext().getBuffer().getCachedTop());
        subtable.setFormat(reader.readByte());
        int size = 0;
        switch (subtable.getFormat()) {
            case 0:
                size = font.getGlyphCount();
                break;
            case 3:
                // A count of 3-byte records plus 2 bytes, so a count of 2 gives 8; any other
                // format gets an empty array.
                size = (reader.readUInt162() & 0xffff) * 3 + 2;
                break;
        }
        subtable.setData(new byte[size]);
        for (int i = 0; i < subtable.getData().length; i++)
            subtable.getData()[i] = reader.readByte();
    }
}
