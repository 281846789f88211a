/*
 * Fills a CodeTable with one symbol per glyph, either parsed from the stream at the top segment's
 * charsetOffset or copied from one of three shared built-in tables, and then builds the reverse
 * array from symbol to glyph index. The glyph count comes from the char-string index, so that
 * index must already be read. The reader is shared with the other table readers and is
 * repositioned here by seek.
 */
package com.belvovio.viewer.internal.codec.readers;

import com.belvovio.viewer.internal.c.a.cd.g.handlers.CffGlyphSource;
import com.belvovio.viewer.internal.codec.tables.CodeTable;
import com.belvovio.viewer.internal.codec.tables.TableHolder;

/**
 * Reads the glyph code table and builds its reverse index.
 */
public class CodeTableReader {

    private StreamReader2 reader;
    private CffGlyphSource font;

    public CodeTableReader(CffGlyphSource fontData, StreamReader2 fontReader) {
        reader = fontReader;
        font = fontData;
    }

    public final void read(CodeTable codeTable) {
        int glyphCount = font.getTables().getCharStringIndex().getSize();
        codeTable.setSymbols(new int[glyphCount]);
        // Offsets 0, 1 and 2 select built-in tables, and any larger value is a stream position. In
        // the stream branch glyph 0 is never read, so its symbol stays 0.
        if (font.getTopSegment().getSettings().charsetOffset > 2) {
            reader.seek(font.getTopSegment().getSettings().charsetOffset);
            int tableFormat = reader.readByte();
            // A format other than 0, 1 or 2 leaves every symbol at 0.
            switch (tableFormat) {
                case 0:
                    for (int i = 1; i < glyphCount; i++) {
                        codeTable.getSymbols()[i] = reader.readUShort();
                    }
                    break;
                case 1:
                case 2:
                    for (int i = 1; i < glyphCount; ) {
                        int symbol = reader.readUShortChecked();
                        // Format 1 stores the run length in one byte and format 2 stores it in
                        // two. Each run covers nLeft+1 glyphs: symbol 100 with nLeft 2 gives the
                        // next three glyphs the symbols 100, 101 and 102.
                        int nLeft = ((tableFormat & 0xff) == 1) ? (reader.readByte() & 0xff) : (reader.readUShortChecked() & 0xffff);
                        // The i < glyphCount test cuts off a run that would go past the last
                        // glyph.
                        for (int j = 0; i < glyphCount && j <= nLeft; j++, i++, symbol++) {
                            codeTable.getSymbols()[i] = symbol;
                        }
                    }
                    break;
            }


        } else {
            switch ((int) font.getTopSegment().getSettings().charsetOffset) {
                case 0:
                    for (int i = 0; i < glyphCount; i++)
                        codeTable.getSymbols()[i] = TableHolder.getInstance().getTableC().lookup((byte) i);
                    break;
                case 1:
                    for (int i = 0; i < glyphCount; i++)
                        codeTable.getSymbols()[i] = TableHolder.getInstance().getTableA().lookup((byte) i);
                    break;
                case 2:
                    for (int i = 0; i < glyphCount; i++)
                        codeTable.getSymbols()[i] = TableHolder.getInstance().getTableB().lookup((byte) i);
                    break;
            }
        }
        int maxByte = 0;
        // find max char in codeTable
        for (int i = 0; i < glyphCount; i++) {
            if ((codeTable.getSymbols()[i] & 0xffff) > (maxByte & 0xffff)) {
                maxByte = codeTable.getSymbols()[i];
            }
        }
        // The reverse array has one slot per symbol value up to the largest, so symbols {0, 5, 3}
        // give size 6.
        int size = (maxByte + 1) & 0xffff;
        codeTable.setIndexes(new int[size]);
        for (int i = 0; i < (size & 0xffff); i++) {
            codeTable.getIndexes()[i] = 0;
        }

        // When two glyphs share a symbol, the later glyph index wins. Symbol values used by no
        // glyph keep index 0.
        for (int i = 0; i < glyphCount; i++) {
            codeTable.getIndexes()[codeTable.getSymbols()[i] & 0xffff] = i & 0xffff;
        }
    }
}
