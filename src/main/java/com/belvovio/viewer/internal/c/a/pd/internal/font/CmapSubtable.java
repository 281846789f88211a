/*
 * Base cmap subtable that keeps its platform id, encoding id and owning CmapTable and gives
 * subclasses default behaviour: reading, adding or removing mappings, building maps and setting a
 * fallback do nothing, lookups return glyph 0, the code list is empty and write emits an empty
 * buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;

import java.util.ArrayList;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private CmapTable parent;

    CmapSubtable(CmapTable parent) {
        this.parent = parent;
    }

    CmapSubtable(int platformId, int encodingId, CmapTable parent) {
        this(parent);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    CmapTable getParent() {
        return parent;
    }

    public int getPlatformId() {
        return platformId;
    }

    void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public int getEncodingId() {
        return encodingId;
    }

    void setEncodingId(int encodingId) {
        this.encodingId = encodingId;
    }

    void read(FontDataReader fd) {
    }

    void write(byte[][] buffers, long[] sizes) {
        buffers[0] = new byte[0];
        sizes[0] = 0;
    }

    boolean isNotUnicodeBmp() {
        // True for every pair except platform 3 with encoding 4; ids are compared as unsigned
        // 16-bit values.
        return (platformId & 0xFFFF) != 3 || (encodingId & 0xFFFF) != 4;
    }

    byte[] encodeChar(char unicode) {
        // For platform 3 encoding 4 the character is converted from Unicode to Big5 bytes;
        // otherwise its 16-bit value is turned into two bytes by BitConverter2.
        if ((platformId & 0xFFFF) == 3 && (encodingId & 0xFFFF) == 4) {
            Encoding2 big5 = Encoding2.getEncoding("big5");
            byte[] data = Encoding2.getUnicode().getBytes(new char[] {unicode});
            return Encoding2.convert(Encoding2.getUnicode(), big5, data);
        } else {
            return BitConverter2.getBytes((short) unicode);
        }
    }

    void addMapping(long character, long glyph) {
    }

    void removeMapping(long character) {
    }

    public long getGlyph(long c) {
        return 0;
    }

    public ArrayList<Long> getCodes() {
        return new ArrayList<Long>();
    }

    void buildMap() {
    }

    void setFallback(CmapTable.CmapEntry fallback) {
    }
}
