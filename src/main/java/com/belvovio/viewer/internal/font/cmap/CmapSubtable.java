/*
 * Holds the platform and encoding IDs and the owning table of one character map subtable, and
 * supplies defaults that the format-specific subclasses override: load reads nothing, buildCharMap
 * returns null and getGlyphIndex returns 0. It also turns a char into bytes, through Big5 for
 * platform 3 encoding 4 and as the char's two 16-bit bytes otherwise.
 */
package com.belvovio.viewer.internal.font.cmap;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.fonts.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.CharacterMap;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.FontTableBase;
import com.belvovio.viewer.internal.c.a.cd.g.truetype.HmtxTable;

/**
 * Base class for character map sub tables.
 */
public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private final FontTableBase encodingTable;

    public CmapSubtable(FontTableBase encodingTable) {
        this.encodingTable = encodingTable;
    }

    public CmapSubtable(int platformId, int encodingId, FontTableBase encodingTable) {
        this(encodingTable);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final FontTableBase getEncodingTable() {
        return encodingTable;
    }

    public final int getPlatformId() {
        return platformId;
    }

    public final int getEncodingId() {
        return encodingId;
    }

    /**
     * Subclasses call this at the end of their own load; here it reads nothing from the stream.
     */
    public void load(BinaryReader binaryReader) {
    }

    public CharacterMap buildCharMap(HmtxTable hmtxTable) {
        return null;
    }

    /**
     * True unless the IDs are platform 3, encoding 4, the pair that encode converts through Big5;
     * the 0xFFFF masks compare only the low 16 bits.
     */
    public final boolean isNotBig5() {
        return !(((platformId & 0xFFFF) == 3) && ((encodingId & 0xFFFF) == 4));
    }

    public final byte[] encode(char currentCharCode) {
        if (((platformId & 0xFFFF) == 3) && ((encodingId & 0xFFFF) == 4)) {
            Charsets bigEncoding = Charsets.forName("big5");
            byte[] bytes = Charsets.getUnicode().getBytes(new char[]{currentCharCode});
            bytes = Charsets.convert(Charsets.getUnicode(), bigEncoding, bytes);
            return bytes;
        } else {
            return BitConverter2.getBytesInt16((short) currentCharCode);
        }
    }

    public int getGlyphIndex(char charCode) {
        return 0;
    }
}
