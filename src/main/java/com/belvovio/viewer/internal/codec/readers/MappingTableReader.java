/*
 * Fills a 256-slot ByteMappingTable that maps each byte code to a glyph index (indexes) and to
 * that glyph's symbol (values). It uses the charset symbols from CodeTableReader, so the charset
 * must be read first. An encodingOffset above 1 means the table is parsed from the stream. An
 * offset of 0 or 1 selects a built-in table, whose symbols are then matched against the charset.
 * StreamDecoder calls this only for non-CID fonts.
 */
package com.belvovio.viewer.internal.codec.readers;

import com.belvovio.viewer.internal.c.a.cd.g.handlers.CffGlyphSource;
import com.belvovio.viewer.internal.codec.tables.ByteMappingTable;
import com.belvovio.viewer.internal.codec.tables.TableHolder;

/**
 * Encoding
 */
public class MappingTableReader {

    private StreamReader2 reader;
    private CffGlyphSource font;

    public MappingTableReader(CffGlyphSource fontData, StreamReader2 fontReader) {
        reader = fontReader;
        font = fontData;
    }

    public final void read(ByteMappingTable encTable) {
        int glyphCount = font.getTables().getCharStringIndex().getSize();
        if (font.getTopSegment().getSettings().encodingOffset > 1) {
            reader.seek(font.getTopSegment().getSettings().encodingOffset);
            byte tableFormat = reader.readByte();
            byte nCodes;
            // The low seven bits of the format byte pick the layout. Bit 0x80 flags the supplement
            // list handled below.
            switch ((byte) ((tableFormat & 0xff) & 0x7f)) {
                case 0:
                    nCodes = reader.readByte();
                    // Format 0 lists one code per glyph, starting at glyph 1. Codes for glyphs at
                    // or past glyphCount are still read but not stored, so the stream stays
                    // aligned.
                    for (int i = 1; (i & 0xff) <= (nCodes & 0xff) && i <= 255; i++) {
                        byte code = reader.readByte();
                        if ((i & 0xff) < glyphCount) {
                            encTable.indexes[(code & 0xff)] = i & 0xff;
                            encTable.values[(code & 0xff)] = font.getTables().getCharset().getSymbols()[i & 0xff];
                        }
                    }
                    break;
                case 1: {
                    nCodes = reader.readByte();
                    // Format 1 holds ranges, and i is the glyph counter carried across all of
                    // them. Ranges (65, nLeft 1) and (97, nLeft 0) map codes 65, 66 and 97 to
                    // glyphs 1, 2 and 3.
                    int i = 1;
                    for (int j = 0; j < (nCodes & 0xff); j++) {
                        byte firstCode = reader.readByte();
                        byte nLeft = reader.readByte();
                        for (int k = 0; k < (nLeft & 0xff) + 1; k++) {
                            int code = (firstCode & 0xff) + k;
                            // A range starting near 255 can produce codes above 255; those codes
                            // are skipped, but i still advances.
                            if (code < encTable.indexes.length && i < glyphCount) {
                                encTable.indexes[code] = i;
                                encTable.values[code] = font.getTables().getCharset().getSymbols()[i & 0xffff];
                            }
                            i++;
                        }
                    }
                    break;
                }
            }
            if ((tableFormat & 0xff & 0x80) != 0) {
                int nSups = reader.readByte();
                // Each supplement replaces a code's symbol and points the code at the first glyph
                // whose charset symbol matches. If no glyph matches, the code keeps its earlier
                // index.
                for (int j = 0; j < (nSups & 0xff); j++) {
                    byte code = reader.readByte();
                    int sup = reader.readUShort();
                    encTable.values[(code & 0xff)] = sup;
                    for (int i = 0; (i & 0xffff) < glyphCount; i++) {
                        if (font.getTables().getCharset().getSymbols()[i & 0xffff] == sup) {
                            encTable.indexes[(code & 0xff)] = i;
                            break;
                        }
                    }
                }
            }
        } else {
            switch ((int) font.getTopSegment().getSettings().encodingOffset) {
                case 0:
                    for (int i = 0; i <= 255; i++) {
                        encTable.values[i] = TableHolder.getInstance().getTableE().lookup((byte) i);
                    }
                    break;
                case 1:
                    for (int i = 0; i <= 255; i++) {
                        encTable.values[i] = TableHolder.getInstance().getTableD().lookup((byte) i);
                    }
                    break;
                default:
                    break;
            }
            // Only codes with a nonzero built-in symbol are resolved, and the search starts at
            // glyph 1. A symbol missing from the charset clears both slots to 0.
            for (int i = 0; i <= 255; i++) {
                if ((encTable.values[i] & 0xffff) != 0) {
                    boolean flag = false;
                    for (int j = 1; (j & 0xffff) < glyphCount; j++) {
                        if (font.getTables().getCharset().getSymbols()[j & 0xffff] == encTable.values[i]) {
                            encTable.indexes[i] = j;
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        encTable.indexes[i] = 0;
                        encTable.values[i] = 0;
                    }
                }
            }
        }
    }
}
