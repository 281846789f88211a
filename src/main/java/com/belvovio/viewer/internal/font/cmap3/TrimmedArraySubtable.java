/*
 * Maps a run of consecutive character codes starting at firstChar to glyph ids stored one per
 * code, read after two skipped 32-bit fields.
 */
package com.belvovio.viewer.internal.font.cmap3;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.TileIndex;

public class TrimmedArraySubtable extends CMapSubtable {
    private long firstChar;
    private long charCount;
    private int[] glyphIds;

    public TrimmedArraySubtable(int platformId, int encodingId, TileIndex source) {
        super(platformId, encodingId, source);
    }

    @Override
    public void read(BinaryReader reader)
    {
        reader.readUnsignedInt();
        reader.readUnsignedInt();
        this.firstChar = reader.readUnsignedInt();
        this.charCount = reader.readUnsignedInt();
        // Each id is two bytes, so the count cannot exceed half the bytes left.
        if (this.charCount < 0 || this.charCount > (reader.getLength() - reader.getPosition()) / 2)
        {
            throw new IllegalArgumentException("Invalid character count in cmap subtable: " + this.charCount);
        }
        this.glyphIds = new int[(int) this.charCount];

        // With a count of 0, loopTo is -1 and nothing is read.
        for (long i = 0, loopTo = this.charCount - 1; i <= loopTo; i++)
        {
            this.glyphIds[(int) i] = reader.readUnsignedShort();
        }

        super.read(reader);
    }

    @Override
    public int lookup(char charCode)
    {
        // The range is half open: firstChar 0x20 and count 3 accept 0x20 to 0x22, and 0x21 reads
        // glyphIds[1].
        if (charCode >= (this.firstChar & 0xFFFFFFFFL) && charCode < ((this.firstChar & 0xFFFFFFFFL) + (this.charCount & 0xFFFFFFFFL) & 0xFFFFFFFFL))
        {
            return this.glyphIds[(int) (charCode - (this.firstChar & 0xFFFFFFFFL))] & 0xFFFF;
        }

        return 0;
    }
}
