/*
 * Base type for character-to-glyph subtables. It holds the platform and encoding ids and the
 * owning font table. Its default methods read nothing, build no glyph map and map every character
 * to glyph 0, and subclasses override them. Its own logic is the charset rule: the pair platform
 * 3, encoding 4 marks codes that need Big5 conversion, which encodeChar performs and
 * Format4Subtable checks before each lookup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cmap;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.GlyphMap;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private FontTable owner;

    public CmapSubtable(FontTable owner) {
        this.owner = owner;
    }

    public CmapSubtable(int platformId, int encodingId, FontTable owner) {
        this(owner);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public FontTable getOwner() {
        return owner;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int identifier) {
        platformId = identifier;
    }

    public int getEncodingId() {
        return encodingId;
    }

    public void setEncodingId(int identifier) {
        encodingId = identifier;
    }

    public void readTable(BinaryReader reader) {}

    public void readOffsets(BinaryWriter writer) {}

    public void setIds(int platform, int encoding) {}

    public GlyphMap buildCharMap(HorizontalMetrics horizontalMetrics) {
        return null;
    }

    /**
     * Both ids are compared as unsigned 16-bit values, so an id stored as 0x10003 still counts as
     * 3.
     */
    public boolean needsCharsetConversion() {
        return (platformId & 0xffff) == 3 && (encodingId & 0xffff) == 4;
    }

    public byte[] encodeChar(char value) {
        byte[] dest = null;
        // This is the same test as needsCharsetConversion, written inline.
        if ((platformId & 0xffff) == 3 && (encodingId & 0xffff) == 4) {
            Encoding2 big5 = Encoding2.getEncoding("big5");
            // The char is first encoded in the default encoding, and those bytes are then
            // converted to Big5, so the result can be one byte or several depending on the
            // character.
            byte[] bytes = Encoding2.getDefault().getBytes(new char[] { value });
            dest = Encoding2.convert(Encoding2.getDefault(), big5, bytes);
        } else {
            // Any other platform and encoding pair yields the bytes of the char taken as a 16-bit
            // value.
            dest = BitConverter2.getBytes((short)value);
        }
        return dest;
    }

    public int getGlyphIndex(char value) {
        return 0;
    }
}
