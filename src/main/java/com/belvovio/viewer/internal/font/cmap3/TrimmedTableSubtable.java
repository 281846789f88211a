/*
 * Maps a run of consecutive 16-bit character codes beginning at firstCode to glyph ids, one per
 * code, and every other code gives glyph 0.
 */
package com.belvovio.viewer.internal.font.cmap3;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.TileIndex;

public class TrimmedTableSubtable extends CMapSubtable{

    private int firstCode;
    private int entryCount;
    private int[] glyphIds;
    
    public TrimmedTableSubtable(int platformId, int encodingId, TileIndex source) {
        super(platformId, encodingId, source);
    }

    @Override
    public void read(BinaryReader reader) {
        reader.readUnsignedShort();
        reader.readUnsignedShort();
        firstCode = reader.readUnsignedShort();
        entryCount = reader.readUnsignedShort();
        // entryCount is 16 bits, so at most 65535 ids are read.
        glyphIds = new int[entryCount & 0xFFFF];
        for (int i = 0; i < (entryCount & 0xFFFF); i++) {
            glyphIds[i] = reader.readUnsignedShort();
        }
        super.read(reader);
    }

    @Override
    public int lookup(char charCode) {
        if (charCode >= (firstCode & 0xFFFF)
                && charCode < (firstCode & 0xFFFF) + (entryCount & 0xFFFF)) {
            // firstCode 32 with 95 entries covers 32 to 126, so 'A' (65) reads glyphIds[33].
            return glyphIds[charCode - (firstCode & 0xFFFF)] & 0xFFFF;
        }
        return 0;
    }
}
