/*
 * Fills the 256-slot index and value tables of a CmapTables from the font's default encoding. An
 * encoding offset above 1 means the encoding is stored in the font data. In that case the stream
 * is positioned there, a format byte picks one of two layouts, and an optional supplement list may
 * follow. Offsets 0 and 1 instead copy one of two fixed code tables from TableRegistry and then
 * resolve each value against the font's glyph index array.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class GlyphDecoder {

    private FontDataReader stream;
    private FontFace font;

    /**
     * Initializes a new instance of the GlyphDecoder class.
     *
     * @param font   The font face.
     * @param reader The reader.
     */
    public GlyphDecoder(FontFace font, FontDataReader reader) {

        this.stream = reader;
        this.font = font;
    }

    /**
     * Calculates the index and values tables.
     */
    public final void decode(CmapTables tables) {
        // The glyph count bounds the glyph numbers accepted from the data and the searches over
        // the glyph index array.
        int count = font.getMetrics().getGlyphSet().getCount();

        if (font.getDefaultBlock().getEncoding().offset > 1) {
            stream.seek(((font.getDefaultBlock().getEncoding().offset)));
            byte num4 = stream.readBYTE();
            // The low seven bits choose the layout, and the high bit, tested after the switch,
            // flags the supplement list; formats other than 0 and 1 read nothing here.
            byte num5 = (byte)(TypeUtil.toInt(num4, 6) & 127);
            switch (num5) {
                case 0: {
                    byte num6 = stream.readBYTE();
                    // Format 0 has one byte per code, where the loop position (from 1) is the
                    // glyph number and the byte read is its code, so positions not below count are
                    // read but dropped.
                    for (int code = 1; code <= TypeUtil.toInt(num6, 6); code++) {
                        byte j = (byte)code;
                        byte num8 = stream.readBYTE();
                        if (TypeUtil.toInt(j, 6) < count) {
                            tables.indexTable[TypeUtil.toInt(num8, 6)] = TypeUtil.toUnsigned(j, 6);
                            tables.valueTable[TypeUtil.toInt(num8, 6)] = font.getMetrics().getGlyphTables().getIndexes()[TypeUtil.toInt(j, 6)];
                        }
                    }
                    break;
                }
                case 1: {
                    byte num9 = stream.readBYTE();
                    int num2 = 1;
                    // Format 1 ranges give a first code and a count of extra codes; num2 numbers
                    // glyphs across all ranges from 1, so ranges (65, 2) then (97, 0) give codes
                    // 65, 66, 67 glyphs 1, 2, 3 and code 97 glyph 4.
                    for (int index1 = 0; index1 < TypeUtil.toInt(num9, 6); index1 = (int)(index1 + 1)) {
                        byte num6 = stream.readBYTE();
                        byte num10 = stream.readBYTE();
                        for (int i = 0; i < TypeUtil.toInt(num10, 6) + 1; i = (int)(i + 1)) {
                            int code = TypeUtil.toInt(num6, 6) + i;
                            int[] glyphIndexes = font.getMetrics().getGlyphTables().getIndexes();
                            int glyph = TypeUtil.toInt(num2, 8);
                            // Out-of-range codes or glyph numbers are skipped, but num2 still
                            // advances so later codes keep their numbering.
                            if (code >= 0 && code < tables.indexTable.length && code < tables.valueTable.length
                                    && glyph >= 0 && glyph < glyphIndexes.length) {
                                tables.indexTable[code] = num2;
                                tables.valueTable[code] = glyphIndexes[glyph];
                            }
                            num2++;
                        }
                    }
                    break;
                }
            }

            // Each supplement entry is a code byte and a 16-bit value; the value is stored
            // directly, and the index slot takes the first glyph number, searched from 0, whose
            // index entry matches, staying unchanged if none does.
            if ((TypeUtil.toInt(Byte.valueOf(num4), 6) & 128) != 0) {
                byte num12 = stream.readBYTE();
                for (int k = 0; k < TypeUtil.toInt(num12, 6); k = (int)(k + 1)) {
                    byte num8 = stream.readBYTE();
                    int num14 = stream.readUInt16();
                    tables.valueTable[TypeUtil.toInt(num8, 6)] = num14;
                    for (int l = 0; TypeUtil.toUnsigned(l, 8) < count; l = (int)(l + 1)) {
                        if (TypeUtil.toUnsigned(Integer.valueOf(font.getMetrics().getGlyphTables().getIndexes()[TypeUtil.toInt(Integer.valueOf(l), 8)]), 8)
                                == TypeUtil.toUnsigned(Integer.valueOf(num14), 8)) {
                            tables.indexTable[TypeUtil.toInt(num8, 6)] = l;
                            break;
                        }
                    }
                }
            }
        } else {
            // Offset 0 takes the fifth TableRegistry table and offset 1 the fourth.
            switch ((int)font.getDefaultBlock().getEncoding().offset) {
                case 0:
                    for (int j = 0; j <= 255; j = (int)(j + 1)) {
                        tables.valueTable[j] = TableRegistry.instance.getFifth().getCode((byte)j);
                    }
                    break;
                case 1:
                    for (int j = 0; j <= 255; j = (int)(j + 1)) {
                        tables.valueTable[j] = TableRegistry.instance.getFourth().getCode((byte)j);
                    }
                    break;
            }

            // Each nonzero value resolves to the first glyph number, searched from 1, with a
            // matching index entry; with no match both slots become 0.
            for (int j = 0; j <= 255; j = (int)(j + 1)) {
                if (TypeUtil.toUnsigned(Integer.valueOf(tables.valueTable[j]), 8) != 0) {
                    boolean found = false;
                    for (int k = 1; TypeUtil.toUnsigned(k, 8) < count; k = (int)(k + 1)) {
                        if (TypeUtil.toUnsigned(Integer.valueOf(font.getMetrics().getGlyphTables().getIndexes()[TypeUtil.toInt(Integer.valueOf(k), 8)]), 8) ==
                                TypeUtil.toUnsigned(Integer.valueOf(tables.valueTable[j]), 8)) {
                            tables.indexTable[j] = k;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        tables.indexTable[j] = 0;
                        tables.valueTable[j] = 0;
                    }
                }
            }
        }
    }
}
