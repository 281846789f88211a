/*
 * Base type for cmap subtables, holding the platform and encoding ids and the owning GraphicsState
 * that subclasses later cast to FontContext to build glyph maps. Subclasses parse their data in
 * readData, look up single characters in getGlyph and build whole maps in buildCharMap. The base
 * versions of those three do nothing, returning null or glyph 0. Ids are masked with 0xFFFF
 * wherever they are compared, so they are treated as unsigned 16-bit values.
 */
package com.belvovio.viewer.internal.font.cmap.subtable;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.font.io.FontReader;
import com.belvovio.viewer.internal.font.cache2.BlendSpec;
import com.belvovio.viewer.internal.font.cache2.GlyphMap;
import com.belvovio.viewer.internal.font.cache2.GraphicsState;
import com.belvovio.viewer.internal.encoding4.Encoding2;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private GraphicsState owner;

    /**
     * Leaves platformId and encodingId at 0.
     */
    public CmapSubtable(GraphicsState owner) {
        this.owner = owner;
    }

    public CmapSubtable(int platformId, int encodingId, GraphicsState owner) {
        this(owner);

        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final GraphicsState getOwner() {
        return this.owner;
    }

    public final int getPlatformId() {
        return this.platformId;
    }

    public final int getEncodingId() {
        return this.encodingId;
    }

    /**
     * Subclasses call this last, after their own parsing, so any logic added here runs once the
     * subtable data is in place.
     */
    public void readData(FontReader reader) {
    }

    public GlyphMap buildCharMap(BlendSpec blendSpec) {
        return null;
    }

    // Platform 3 (Windows), encoding 4 is the Big5 subtable
    public final boolean isNotBig5() {
        // Gives the opposite answer to the test in encodeChar, so both agree on which subtable
        // gets converted bytes.
        return (this.platformId & 0xFFFF) != 3 || (this.encodingId & 0xFFFF) != 4;
    }

    /**
     * For platform 3 and encoding 4, the char is encoded with the Unicode encoding and then
     * converted to big5 bytes, so the result can be one or more bytes. Every other subtable gets
     * the two bytes that ByteConverter2 produces for the 16-bit value.
     */
    public final byte[] encodeChar(char c) {
        if ((this.platformId & 0xFFFF) == 3 && (this.encodingId & 0xFFFF) == 4) {
            Encoding2 big5Encoding = Encoding2.getEncodingByName("big5");
            byte[] bytes = Encoding2.getUnicodeEncoding().getBytes(new char[]{c});

            return Encoding2.convert(Encoding2.getUnicodeEncoding(), big5Encoding, bytes);

        } else {
            return ByteConverter2.getBytesInt16((short) c);
        }
    }

    /**
     * Glyph id 0 is what the subclasses return and skip when a character has no mapping.
     */
    public int getGlyph(char c) {
        return 0;
    }
}
