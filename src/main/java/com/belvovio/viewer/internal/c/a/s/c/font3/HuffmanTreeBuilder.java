/*
 * Fills two arrays of a GlyphTables: indexes holds one value per glyph, and values maps each value
 * back to a glyph. The per-glyph values are read from font data when the default block's
 * formatOffset is above 2, and otherwise come from one of three TableRegistry tables selected by
 * that offset. The reader, the FontFace metrics and the default block must all be ready before
 * readCodeLengths runs.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class HuffmanTreeBuilder {
    private FontDataReader reader;
    private FontFace context;

    public HuffmanTreeBuilder(FontFace context, FontDataReader reader) {
        this.reader = reader;
        this.context = context;
    }

    public final void readCodeLengths(GlyphTables tables) {
        int glyphCount = context.getMetrics().getTableFive().getCount();

        tables.setIndexes(new int[glyphCount]);

        // Values above 2 are positions in the font data, where a format byte introduces the
        // encoded list.
        if (context.getDefaultBlock().getTransform().formatOffset > 2) {
            reader.seek(context.getDefaultBlock().getTransform().formatOffset);
            byte format = reader.readByte();
            switch (format) {
                case 0:
                    // Format 0 stores one 16-bit value for each glyph after glyph 0, and glyph 0
                    // keeps value 0.
                    for (int glyph = 1; glyph < glyphCount; glyph++) {
                        tables.getIndexes()[glyph] = reader.readUInt16();
                    }

                    break;
                case 2:
                case 1:
                    int glyph = 1;
                    while (glyph < glyphCount) {
                        int nextValue = reader.readUInt16Alt();

                        // Formats 1 and 2 store runs: a first value, then a run size read as one
                        // byte when the format converts to 1 and as a 16-bit value otherwise. Each
                        // run fills size plus one glyphs, so first value 10 with size 2 gives
                        // three glyphs the values 10, 11 and 12.
                        int groupSize = (TypeUtil.toInt(format, 6)) == 1
                                ? TypeUtil.toInt(reader.readByte(), 6)
                                : TypeUtil.toInt(reader.readUInt16Alt(), 8);

                        // The glyph bound cuts off a run that would go past the last glyph.
                        for (int k = 0; glyph < glyphCount && k <= groupSize; k++) {
                            tables.getIndexes()[glyph] = nextValue;
                            glyph++;
                            nextValue++;
                        }
                    }

                    break;
            }
        } else {
            // Offsets 0..2 select one of the predefined tables.
            switch ((int) context.getDefaultBlock().getTransform().formatOffset) {
                case 0:
                    for (int glyph = 0; glyph < glyphCount; glyph++) {
                        // The byte cast wraps past 127, so glyph 128 looks up key -128.
                        tables.getIndexes()[glyph] = TableRegistry.instance.getThird().get((byte) glyph);
                    }

                    break;
                case 1:
                    for (int glyph = 0; glyph < glyphCount; glyph++) {
                        tables.getIndexes()[glyph] = TableRegistry.instance.getFirst().get((byte) glyph);
                    }

                    break;
                case 2:
                    for (int glyph = 0; glyph < glyphCount; glyph++) {
                        tables.getIndexes()[glyph] = TableRegistry.instance.getSecond().get((byte) glyph);
                    }

                    break;
            }
        }

        int maxValue = 0;
        for (int index = 0; index < glyphCount; index++) {
            if (TypeUtil.toUnsigned(tables.getIndexes()[index], 8) > TypeUtil.toUnsigned(maxValue, 8)) {
                maxValue = tables.getIndexes()[index];
            }
        }

        // values is sized from the largest per-glyph value plus one, so any per-glyph value can
        // index it. A largest value of 40 gives 41 slots.
        maxValue++;
        tables.setValues(new int[TypeUtil.toUnsigned(maxValue, 8)]);

        // Slots that no glyph maps to keep 0, the same as glyph 0.
        for (int index = 0; index < TypeUtil.toUnsigned(maxValue, 8); index++) {
            tables.getValues()[index] = 0;
        }

        // Later glyphs overwrite earlier ones, so when two glyphs share a value, the higher glyph
        // index is kept.
        for (int index = 0; index < glyphCount; index++) {
            tables.getValues()[TypeUtil.toInt(tables.getIndexes()[index], 8)] = TypeUtil.toUnsigned(index, 9);
        }
    }
}
