/*
 * Base type for cmap subtables that map characters to glyph ids; it holds the platform id, the
 * encoding id and the table record. readData, writeData, buildCharMap and getGlyphId are empty
 * defaults that subclasses override. Subclasses call readData here at the end of their own
 * reading.
 */
package com.belvovio.viewer.internal.core.shared.netport.internal.cmap;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.core.shared.netport.internal.font.CharMap;
import com.belvovio.viewer.internal.c.a.n.internal.font.FontTable;
import com.belvovio.viewer.internal.c.a.n.internal.font.GlyphMetricTable;
import com.belvovio.viewer.internal.core.shared.netport.internal.util.DataReader;
import com.belvovio.viewer.internal.core.shared.netport.internal.util.DataWriter;

public class CmapSubtable {
    private int platformId;
    private int encodingId;

    private FontTable tableRecord;

    public CmapSubtable(FontTable tableRecord) {
        this.tableRecord = tableRecord;
    }

    public CmapSubtable(int platformId, int encodingId, FontTable tableRecord) {
        this(tableRecord);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public FontTable getTableRecord() {
        return tableRecord;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getEncodingId() {
        return encodingId;
    }

    public void readData(DataReader reader) {
    }

    public void writeData(DataWriter writer) {
    }

    public CharMap buildCharMap(GlyphMetricTable hmtxTable) {
        return null;
    }

    public boolean isUnicode() {
        // Only platform 3 with encoding 4 counts as non-Unicode. Every other pair counts as
        // Unicode, including 0 and 0, which the one-argument constructor leaves in place.
        return (platformId & 0xFFFF) != 3 || (encodingId & 0xFFFF) != 4;
    }

    public byte[] encodeToBytes(char character) {
        // The char is first turned into Unicode bytes and then converted to Big5, so the result
        // may be one byte or two depending on the character.
        if ((platformId & 0xFFFF) == 3 && (encodingId & 0xFFFF) == 4) {
            //Big5.
            Encodings big5Encoding = Encodings.getEncoding("big5");

            byte[] buf = Encodings.getUnicode().getBytes(new char[]{character});
            return Encodings.convert(Encodings.getUnicode(), big5Encoding, buf);
        } else return BitConverter2.getBytes((short) character);

    }

    public int getGlyphId(char  character) {
        return 0;
    }

}
