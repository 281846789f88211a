/*
 * Maps one-byte character codes to glyph indexes through a 256-entry byte table read from the
 * stream. read fills the table and must run before getGlyphIndex or buildStyle. Codes above 0xFF
 * map to glyph 0, and buildStyle collects every code from 0x00 to 0xFF whose glyph is non-zero,
 * together with its horizontal metrics.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmaps;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.CharGlyph;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.CmapTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.ShapeStyle3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.DataReader;

/**
 * Specifies the conversion of single-byte character encoding to glyph indexes.
 */
public class SingleByteCMap extends CMapBase {

    /**
     * Glyph index for each code from 0x00 to 0xFF, stored as signed bytes and read back as
     * unsigned.
     */
    private byte[] table;

    public SingleByteCMap(int platformId, int encodingId, FontTable owner) {
        super(platformId, encodingId, owner);
    }

    @Override
    public void read(DataReader reader) {
        // two header fields are not used
        reader.readUInt16();
        reader.readUInt16();

        // Create table
        table = new byte[256];

        for (int i = 0; i < table.length; i++) {
            // Exactly 256 bytes are read before the base reader continues.
            table[i] = reader.readByte();
        }

        super.read(reader);
    }

    @Override
    public int getGlyphIndex(char charId) {
        if (charId >= 0x00 && charId <= 0xFF) {
            // Masking gives 0 to 255, so a stored byte of -1 yields glyph 255.
            return table[charId] & 0xFF;
        } else {
            return 0;
        }
    }

    @Override
    public ShapeStyle3 buildStyle(HorizontalMetrics hmtx) {
        ShapeStyle3 style = new ShapeStyle3(((CmapTable) this.getCmap()).hasSymbolSubtable());

        // add every character that maps to a glyph index other than zero
        for (char c = 0x00; c <= 0xff; c++) {
            int index = getGlyphIndex(c);
            if (index != 0) {
                ContainerElement metrics = hmtx.getMetric(index).copy();
                CharGlyph character = new CharGlyph(c, index, (metrics).offset & 0xffff, (metrics).padding);
                style.add(character);

                // A rank-0 glyph becomes the default, and a later one replaces an earlier one.
                if (character.getRank() == 0) {
                    style.setDefault(character);
                }
            }
        }

        return style;
    }
}
