package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import java.util.ArrayList;

public class CmapSubtable {
    private FontTable2 table;
    private int encodingId;
    private int platformId;

    CmapSubtable(FontTable2 inTable) {
        table = inTable;
    }

    CmapSubtable(int platformId, int encodingId, FontTable2 inTable) {
        this(inTable);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    FontTable2 getTable() {
        return table;
    }

    /**
     * The internal platformId of a cmap subtable.
     */
    public int getPlatformId() {
        return platformId;
    }

    void setPlatformId(int value) {
        platformId = value;
    }

    /**
     * The internal encodingId of a cmap subtable.
     */
    public int getEncodingId() {
        return encodingId;
    }

    void setEncodingId(int value) {
        encodingId = value;
    }

    void read(BinaryReader r) {
    }

    /**
     * Serializes the cmap into a byte array.
     *
     * @param data   Output serialized data.
     * @param length Output length.
     */
    void serialize(byte[][] data, long[] length) {
        data[0] = new byte[0];
        length[0] = 0;
    }

    boolean isNonUnicode() {
        return (((platformId & 0xFFFF) != 3 || (encodingId & 0xFFFF) != 4));
    }

    byte[] encodeChar(char c) {
        if ((platformId & 0xFFFF) == 3 && (encodingId & 0xFFFF) == 4) {
            Encoding2 o = Encoding2.getEncoding("big5");
            byte[] bytes = Encoding2.getDefaultEncoding().getBytes(new char[]{c});
            return Encoding2.convert(Encoding2.getDefaultEncoding(), o, bytes);
        } else return ByteConverter2.getBytesInt16((short) c);
    }

    /**
     * Adds a mapping from a code point to a glyph id.
     * Subtables without a glyph map ignore it.
     *
     * @param codePoint The unicode codepoint to add to the map
     * @param glyphId   The glyph index to add to the codepoint
     */
    void addMapping(long codePoint, long glyphId) {
    }

    void removeMapping(long codePoint) {
    }

    /**
     * Calculates the glyph index (for the glyf table)
     * for the given codePoint inside this subtable's mapping.
     *
     * @param codePoint A unicode character point.
     * @return The glyf (gid) number for the glyph,
     * inside the parent file, which represents the character.
     */
    public long getGlyph(long codePoint) {
        return 0;
    }

    /**
     * Calculates the list of code points mapped by this cmap.
     *
     * @return An arraylist of code points mapped by this char map.
     */
    public ArrayList<Long> getCodePoints() {
        return new ArrayList<Long>();
    }

    void rebuild() {
    }

    void setListener(FontTable2.FontTableListener value) {
    }
}
