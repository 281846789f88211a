/*
 * Reads the placeable header that precedes a standard metafile header and rejects it when its
 * checksum fails. The checksum is the XOR of every preceding 16-bit word, compared with the stored
 * value, and a mismatch throws InvalidOperationException2. The bounds keep only width and height
 * from the stored edges.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class PlaceableHeader {
    private long key;
    private short handle;
    private short left;
    private short top;
    private short right;
    private short bottom;
    private short unitsPerInch;
    private long reserved;
    private short checksum;

    public void read(BinaryReader reader) {
        this.key = reader.readUInt32();
        this.handle = reader.readInt16();
        this.left = reader.readInt16();
        this.top = reader.readInt16();
        this.right = reader.readInt16();
        this.bottom = reader.readInt16();
        this.unitsPerInch = reader.readInt16();
        this.reserved = reader.readUInt32();
        this.checksum = reader.readInt16();
        verifyChecksum();
    }

    private void verifyChecksum() {
        short checksum = 0;
        // The key and reserved values each contribute their low and high 16-bit halves; a key of
        // 0x12345678 folds in 0x5678 and then 0x1234.
        checksum = (short) (checksum ^ (short) (int) (this.key & 4294967295L & 65535L));
        checksum = (short) (checksum ^ (short) ((int) ((this.key & 4294967295L & 4294901760L) >> 16)));
        checksum = (short) (checksum ^ this.handle);
        checksum = (short) (checksum ^ this.left);
        checksum = (short) (checksum ^ this.top);
        checksum = (short) (checksum ^ this.right);
        checksum = (short) (checksum ^ this.bottom);
        checksum = (short) (checksum ^ this.unitsPerInch);
        checksum = (short) (checksum ^ (short) (int) (this.reserved & 4294967295L & 65535L));
        checksum = (short) (checksum ^ (short) ((int) ((this.reserved & 4294967295L & 4294901760L) >> 16)));
        if (checksum != this.checksum) {
            throw new InvalidOperationException2("Metafile checksum is invalid.");
        }
    }

    public boolean hasValidBounds() {
        // Extents are computed in int, so the short edges are subtracted without overflow; left 10
        // and right 10 give width 0 and fail.
        return (right - left) > 0 && (bottom - top) > 0;
    }

    public Rectangle2 getBounds() {
        // The rectangle is anchored at the origin with only the extents kept, dropping left and
        // top.
        return new Rectangle2(0.0F, 0.0F, right - left, bottom - top);
    }

    public int getUnitsPerInch() {
        return this.unitsPerInch;
    }
}
