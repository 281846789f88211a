/*
 * Base for the cmap subtable readers: it keeps the platform id, encoding id and the TileIndex each
 * subtable was built from, and supplies defaults that subclasses override. By default lookup
 * yields glyph 0, read consumes nothing, serialize hands back an empty array and length 0 through
 * the first slot of each out array, and addMapping ignores its input.
 */
package com.belvovio.viewer.internal.font.cmap3;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.TileIndex;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class CMapSubtable {
    private TileIndex source;
    private int platformId;
    private int encodingId;

    CMapSubtable(TileIndex source) {
        this.source = source;
    }

    CMapSubtable(int platformId, int encodingId, TileIndex source) {
        this(source);

        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    final TileIndex getSource()
    {
        return source;
    }

    public final int getPlatformId()
    {
        return platformId;
    }

    public final int getEncodingId()
    {
        return encodingId;
    }
    
    public int lookup(char charCode) { return 0; }

    public void read(BinaryReader reader) {
    }
    public void serialize( byte[][] returnValue1,  long[] returnValue2)
    {
        returnValue1[0] = new byte[] {};
        returnValue2[0] = 0;
    }


    public void addMapping(int charCode, int glyphIndex) { }

    // Platform 3, encoding 4 is the Windows Big5 encoding
    final boolean isNotBig5()
    {
        // Only the low 16 bits of each id are compared, so a platform id of 0x10003 counts as 3.
        return (platformId & 0xFFFF) != 3 || (encodingId & 0xFFFF) != 4;
    }

    final byte[] encodeChar(char charCode)
    {
        if ((platformId & 0xFFFF) == 3 && (encodingId & 0xFFFF) == 4)
        {
            Charsets big5 = Charsets.getEncoding("big5");
            // For Big5 the char is turned into Unicode bytes and converted into the Big5 charset;
            // every other pairing gets the char's bytes as a 16-bit value.
            byte[] bytes = Charsets.getUnicode().getBytes(new char[]{charCode});
            return Charsets.convert(Charsets.getUnicode(), big5, bytes);
        }

        return BitConverter2.getBytesInt16((short) charCode);
    }
}
