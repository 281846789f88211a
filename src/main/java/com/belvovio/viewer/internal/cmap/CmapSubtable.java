/*
 * Defines the base for a character-to-glyph mapping subtable of a font's cmap data. It keeps the
 * platform and encoding identifiers and the owning font table, and gives empty defaults for
 * reading, writing, building a glyph map and looking up a glyph index, which subclasses override.
 * It also turns a character code into the bytes a subtable looks up: Big5 bytes when platform is 3
 * and encoding is 4, and a 16-bit conversion otherwise.
 */
package com.belvovio.viewer.internal.cmap;

import com.belvovio.viewer.internal.c.a.s.c.c.GlyphMap;
import com.belvovio.viewer.internal.c.a.s.c.c.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.s.c.c.FontTable;
import com.belvovio.viewer.internal.core.lib.imaging.formats.fontio.AutoShape2;
import com.belvovio.viewer.internal.units.StreamReader2;
import com.belvovio.viewer.internal.units.BinaryWriter;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private FontTable source;

    public CmapSubtable(FontTable source) {
        this.source = source;
    }

    public CmapSubtable(int platformId, int encodingId, FontTable source) {
        this(source);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final FontTable getSource() {
        return source;
    }

    public final int getPlatformId() {
        return platformId;
    }

    public final int getEncodingId() {
        return encodingId;
    }

    public void read(StreamReader2 stream) {

    }

    public void write(BinaryWriter writer) {

    }

    public GlyphMap buildCharMap(HorizontalMetrics hmtx) {
        return null;
    }

    /**
     * True unless platform is 3 and encoding is 4; both ids are masked to 16 bits before they are
     * compared.
     */
    public final boolean isNotBig5() {
        return (platformId & 0xffff) != 3 || (encodingId & 0xffff) != 4;
    }

    /**
     * With platform 3 and encoding 4, the char is first encoded as Unicode bytes and then
     * converted to Big5. For any other pair the code is cast to a short, so 0x12345 is converted
     * as 0x2345.
     */
    public final byte[] encodeChar(int charId) {
        if ((platformId & 0xffff) == 3 && (encodingId & 0xffff) == 4) {
            Encoding3 encoding = AutoShape2.getEncoding("big5");
            byte[] src = Encoding3.getUnicode().getBytes(new char[]{(char) (charId & 0xffff)});
            return Encoding3.convert(Encoding3.getUnicode(), encoding, src);
        }

        return BinaryConverter.getBytesInt16((short) charId);
    }

    /**
     * The default maps every code to 0.
     */
    public int getGlyphIndex(int code) {
        return 0;
    }
}
