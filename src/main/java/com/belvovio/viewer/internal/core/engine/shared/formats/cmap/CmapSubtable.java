/*
 * Base class for character-map subtables. It keeps the platform ID, the encoding ID and the font
 * that format subclasses need when they read their data and build glyph maps. The subclasses
 * override read, toCharMap and getGlyphIndex. The versions here read nothing, return null and
 * return glyph 0. encodeChar is shared by all formats: it turns one char into the bytes a lookup
 * expects, using Big5 bytes for the platform 3 / encoding 4 pair and the plain 16-bit value for
 * any other pair.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.cmap;

import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.opentype.FontProviderBase;
import com.belvovio.viewer.internal.core.engine.shared.formats.opentype.GlyphRangeList;
import com.belvovio.viewer.internal.c.a.s.c.opentype.LocaTable;
import com.belvovio.viewer.internal.core.engine.shared.formats.encoding.Encoding;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private FontProviderBase font;

    public CmapSubtable(FontProviderBase font) {
        this.font = font;
    }

    public CmapSubtable(int platformId, int encodingId, FontProviderBase font) {
        this(font);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final FontProviderBase getFont() {
        return font;
    }

    public final int getPlatformId() {
        return platformId;
    }

    public final int getEncodingId() {
        return encodingId;
    }

    /**
     * Returns false only for platform 3 with encoding 4, which is the same pair that encodeChar
     * converts through Big5.
     */
    public final boolean isStandardEncoding() {
        return (getPlatformId() & 0xFFFF) != 3 || (getEncodingId() & 0xFFFF) != 4;
    }

    /**
     * Consumes nothing. The subclasses call it after their own reads.
     */
    public void read(BinaryReader binaryReader) {
    }

    /**
     * Returns null here. Each format subclass builds its own map.
     */
    public GlyphRangeList toCharMap(LocaTable locaTable) {
        return null;
    }

    public final byte[] encodeChar(char charCode) {
        // Windows platform with Big5 encoding: convert the character to its Big5 bytes
        if ((getPlatformId() & 0xFFFF) == 3 && (getEncodingId() & 0xFFFF) == 4) {
            final Encoding big5Encoding = Encoding.getEncoding("big5");
            byte[] bytes = Encoding.getUnicode().getBytes(new char[]{charCode});
            return Encoding.convert(Encoding.getUnicode(), big5Encoding, bytes);
        }

        // For any other platform/encoding pair, the char's 16-bit value is returned as two bytes
        // through getBytesInt16.
        return BinaryConverter.getBytesInt16((short) charCode);
    }

    public int getGlyphIndex(char code) {
        return 0;
    }
}
