/*
 * Reads the placeable WMF header field by field in file order and rejects it on a checksum
 * mismatch. It exposes the picture size as a rectangle at the origin, along with the
 * units-per-inch value.
 */
package com.belvovio.viewer.internal.metafile5;

import com.belvovio.viewer.internal.components.imaging.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

public class PlaceableHeader
{
    private long magic;
    private short handle;
    private short left;
    private short top;
    private short right;
    private short bottom;
    private short unitsPerInch;
    private long reserved;
    private short checksum;
    
    public final void readPlaceable(final BinaryReader binaryReader) {
        // Read order matches the on-disk layout: 4 + six 2-byte fields + 4 + 2 = 22 bytes.
        this.magic = binaryReader.readUInt32();
        this.handle = binaryReader.readInt16();
        this.left = binaryReader.readInt16();
        this.top = binaryReader.readInt16();
        this.right = binaryReader.readInt16();
        this.bottom = binaryReader.readInt16();
        this.unitsPerInch = binaryReader.readInt16();
        this.reserved = binaryReader.readUInt32();
        this.checksum = binaryReader.readInt16();
        this.verifyChecksum();
    }
    
    // XOR of all preceding 16-bit words must equal the stored checksum
    private void verifyChecksum() {
        short n = 0;
        n ^= (short)(this.magic & 0xFFFFL);
        // 32-bit fields enter the XOR as two 16-bit halves; a reserved value of 0x00010002
        // contributes 0x0002 and 0x0001.
        n ^= (short)((this.magic & 0xFFFF0000L) >> 16);
        n ^= this.handle;
        n ^= this.left;
        n ^= this.top;
        n ^= this.right;
        n ^= this.bottom;
        n ^= this.unitsPerInch;
        n ^= (short)(this.reserved & 0xFFFFL);
        n ^= (short)((this.reserved & 0xFFFF0000L) >> 16);
        if (n != this.checksum) {
            throw new ImageFormatException("Metafile checksum is invalid.");
        }
    }
    
    public final boolean hasValidBounds() {
        // Subtraction happens in int, so left 10 and right 10 give zero width and the check fails.
        return this.right - this.left > 0 && this.bottom - this.top > 0;
    }
    
    public final RectangleF2 getBounds() {
        // The left/top offset is dropped; left 100 and right 1100 give width 1000 starting at x 0.
        // Because the arithmetic is in int, right 32767 minus left -32768 gives 65535 without
        // wrapping.
        return new RectangleF2(0.0f, 0.0f, this.right - this.left, this.bottom - this.top);
    }
    
    public final int getUnitsPerInch() {
        // Read as a signed 16-bit value, so stored values above 32767 come back negative.
        return this.unitsPerInch;
    }
}
