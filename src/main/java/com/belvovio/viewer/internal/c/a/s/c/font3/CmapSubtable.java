package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;

/**
 * Base cmap subtable. parse and setRange do nothing, mapCharacter maps every code to 0, and
 * fetchData yields empty data at offset 0.
 */
public class CmapSubtable {

    private int platformId;
    private int encodingId;
    private GlyphTable table;

    public CmapSubtable(GlyphTable table) {
        this.table = table;
    }

    public CmapSubtable(int platformId, int encodingId, GlyphTable table) {
        this(table);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final GlyphTable getTable() {
        return table;
    }

    public final int getPlatformId() {
        return platformId;
    }

    public final int getEncodingId() {
        return encodingId;
    }

    public void parse(FontStreamReader input) {
    }

    /**
     * Both holders are one-element out-parameters; callers must pass arrays of length at least 1.
     */
    public void fetchData(byte[][] dataHolder, long[] offsetHolder) {
        dataHolder[0] = new byte[0];
        offsetHolder[0] = 0;
    }

    /**
     * False only for platform 3, encoding 4 (Windows Big5). Both IDs are compared as 16-bit
     * values.
     */
    public final boolean isNotBig5() {
        return ((int) this.platformId & 65535) != 3 || ((int) this.encodingId & 65535) != 4;
    }

    /// <summary>
    /// Convert character id into array of bytes for search in cmap table.
    /// This function use different encoder for different platform.
    /// </summary>
    public final byte[] encodeChar(int charId) {
        // Big5 subtables need the character converted from Unicode to Big5 bytes. The code is
        // truncated to 16 bits first.
        if (((int) this.platformId & 65535) == 3 && ((int) this.encodingId & 65535) == 4) {
            Encoding3 encoding = Encoding_Static.parseName("big5");
            byte[] logicalBytes = Encoding3.getUnicode().getBytes(new char[]{(char) (charId & 65535)});
            return Encoding3.convert(Encoding3.getUnicode(), encoding, logicalBytes);
        }
        // All other platforms get the code truncated to 16 bits, as two bytes in BinaryConverter's
        // byte order.
        return BinaryConverter.getBytesInt16((short) charId);

    }

    /// <summary>
    /// Used to set start and end characters id for current range.
    /// This function used by cmap table formats, that use ranges of characters.
    /// </summary>
    public void setRange(int start, int end) {
    }

    public int mapCharacter(int c) {
        return 0;
    }
}
