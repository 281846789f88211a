/*
 * Character map subtable that reads a 256-entry byte array and maps character codes 0..255 to
 * glyph indices through it.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class ByteMapTable extends CmapSubtable {
    private byte[] map;


    public ByteMapTable(int platformId, int encodingId, GlyphTable glyphTable) {
        super(platformId, encodingId, glyphTable);
    }


    @Override
    public void parse(FontStreamReader reader) {
        // Two 16-bit header fields are read and discarded.
        reader.readUnsignedShort();
        reader.readUnsignedShort();

        map = new byte[256];
        for (int i = 0; i < map.length; ++i) {
            map[i] = reader.readUnsignedByte();
        }

        super.parse(reader);
    }

    @Override
    public int mapCharacter(int ch) {
        // Codes outside 0..255 give 0. The mask turns a stored (byte)0xC8 into 200 rather than
        // -56.
        return (ch >= 0 && ch <= 255 ? map[ch] : (byte) 0) & 0xFF;
    }
}
