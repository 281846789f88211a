/*
 * Reads the placeable WMF header that precedes the standard WMF header and exposes its rectangle
 * and units per inch. read fills every field in file order, then verifies the checksum and throws
 * InvalidOperationException on a mismatch.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.common.imaging.net.internal.io.StreamReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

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

    public void read(StreamReader sr) {
        this.key = sr.readUInt32();
        this.handle = sr.readInt16();
        this.left = sr.readInt16();
        this.top = sr.readInt16();
        this.right = sr.readInt16();
        this.bottom = sr.readInt16();
        this.unitsPerInch = sr.readInt16();
        this.reserved = sr.readUInt32();
        this.checksum = sr.readInt16();
        verifyChecksum();
    }

    // The stored checksum is the XOR of all preceding 16-bit header words.
    private void verifyChecksum() {
        short expected = 0;
        // The 32-bit key and reserved fields each count as two words, low half then high half.
        long key2 = key & 0xffffffffL;
        expected ^= (short) (key2 & 0xffff);
        expected ^= (short) ((key2 & 0xffff0000) >> 16);
        expected ^= handle;
        expected ^= left;
        expected ^= top;
        expected ^= right;
        expected ^= bottom;
        expected ^= unitsPerInch;
        long reserved2 = reserved & 0xffffffffL;
        expected ^= (short) (reserved2 & 0xffff);
        expected ^= (short) ((reserved2 & 0xffff0000) >> 16);
        if (expected != checksum) {
            throw new InvalidOperationException("Metafile checksum is invalid.");
        }
    }

    public boolean hasArea() {
        // Both width and height must be positive, so an inverted or zero-size rectangle has no
        // area.
        return (this.right - this.left) > 0 && (this.bottom - this.top) > 0;
    }

    public Rectangle2 getBounds() {
        // The rectangle is moved to origin 0,0 and only its size is kept, so left 10 and right 110
        // give width 100.
        return new Rectangle2(0.0f, 0.0f, this.right - this.left, this.bottom - this.top);
    }

    public int getUnitsPerInch() {
        return unitsPerInch;
    }
}
