/*
 * Reads one character-to-glyph mapping block from a DataReader in a single pass during
 * construction. The block holds a fixed header of codes, a platform and encoding byte pair, an
 * eight-byte signature, and then one 16-bit glyph id for each code from firstCode through
 * lastCode.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.encoding.ByteSwapper;
import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class CmapSubtable {
    private int format;
    private int platformId;
    private int encodingId;
    private int firstCode;
    private int lastCode;
    private FontSignature signature;
    private Dictionary2<Integer, Integer> glyphMap;
    private boolean enabled = true;

    public CmapSubtable(DataReader reader) {
        this.readHeader(reader);
    }

    private void readHeader(DataReader reader) {
        // Masking each readUInt result with 0xFFFF keeps only its low 16 bits, so length,
        // firstCode, lastCode and each glyph id fall in the range 0 to 65535.
        int length = reader.readUInt() & '\uffff';
        this.format = reader.readUInt();
        this.platformId = (reader.readByte() & 255) & 255;
        this.encodingId = (reader.readByte() & 255) & 255;
        this.firstCode = reader.readUInt() & '\uffff';
        this.lastCode = reader.readUInt() & '\uffff';
        byte[] s = new byte[8];

        for(int i = 0; i < 8; ++i) {
            // Each of the eight signature bytes goes through ByteSwapper.reverseBitsByte before
            // FontSignature receives the array.
            s[i] = ByteSwapper.reverseBitsByte((byte)((reader.readByte() & 255) & 255));
        }

        this.signature = new FontSignature(s);
        this.glyphMap = new Dictionary2<>(this.lastCode - this.firstCode + 1);

        // Exactly lastCode - firstCode + 1 ids are read whether or not they are stored, so codes
        // 32 to 126 consume 95 ids and leave the reader just past the table.
        for(int i = this.firstCode; i <= this.lastCode; ++i) {
            int id = reader.readUInt() & '\uffff';
            // 0xFFFF marks a code without a glyph
            if (id != '\uffff') {
                this.glyphMap.addItem(Integer.valueOf(i), Integer.valueOf(id));
            }
        }

        ConsoleHelper.newLine();
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }
}
