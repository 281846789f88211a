/*
 * Reads a character-to-glyph table that covers one contiguous run of codes, then answers lookups
 * against it.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import java.util.Arrays;

public class CmapFormat extends CmapSubtable {
    private long count;
    private long startCode;
    private int[] glyphIds;

    public CmapFormat(int platformId, int encodingId, GlyphTable table) {
        super(platformId, encodingId, table);
    }

    @Override
    public void parse(FontStreamReader reader) {
        // The two leading 32-bit fields are read only to move past them.
        reader.readUInt32();
        reader.readUInt32();
        this.startCode = reader.readUInt32();
        this.count = reader.readUInt32();
        long total = this.count & 4294967295L;
        // The array starts at no more than 1024 slots and doubles up to the declared count, so it
        // grows only as entries are actually read.
        this.glyphIds = new int[(int)Math.min(total, 1024L)];

        for(int i = 0; (long)i < total; ++i) {
            if (i == this.glyphIds.length) {
                this.glyphIds = Arrays.copyOf(this.glyphIds, (int)Math.min(Math.min((long)i * 2L, total), (long)Integer.MAX_VALUE));
            }
            this.glyphIds[i] = reader.readUnsignedShort();
        }

        super.parse(reader);
    }

    @Override
    public int mapCharacter(int charCode) {
        // Codes in [startCode, startCode + count) index glyphIds; e.g. with startCode 32 and count
        // 3, code 33 gives glyphIds[1] and code 35 gives 0.
        return charCode >= (this.startCode & 4294967295L) && (long)charCode < ((this.startCode & 4294967295L) + (this.count & 4294967295L) & 4294967295L) ? this.glyphIds[(int)((long)charCode - (this.startCode & 4294967295L) & 4294967295L)] & '\uffff' : 0;
    }
}
