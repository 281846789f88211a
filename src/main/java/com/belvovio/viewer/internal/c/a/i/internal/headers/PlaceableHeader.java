/*
 * Reads and writes a placeable metafile header: a fixed 32-bit signature, a bounding rectangle, a
 * units-per-inch value and a 16-bit XOR checksum. read fills bounds and unitsPerInch, turns a
 * rectangle with negative width or height into a positive one, and records that in the flip flags.
 * write emits a header from the current bounds and unitsPerInch and returns the offset just past
 * it. read and getLength both report 22 bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.headers;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.binary.BinaryIo;
import java.awt.Rectangle;

public final class PlaceableHeader {

    public Rectangle bounds;
    public short unitsPerInch;
    /**
     * These are set by read when the stored width or height was negative. write uses the
     * normalized bounds, so the sign is not written back.
     */
    boolean flippedX = false;
    boolean flippedY = false;

    public int read(byte[] data, int offset) throws FormatException2 {
        int signature = BinaryIo.readInt(data, offset);
        if (signature != -1698247209) { // 0x9AC6CDD7
            throw new FormatException2("Error reading WMFPlaceableHeader");
        }

        // the checksum covers every word before it, the key included
        short checksum = 0;
        short keyLow = BinaryIo.readShort(data, offset);
        checksum ^= keyLow;
        offset += 2;

        short keyHigh = BinaryIo.readShort(data, offset);
        checksum ^= keyHigh;
        offset += 2;

        short hWmf = BinaryIo.readShort(data, offset);
        checksum ^= hWmf;
        offset += 2;

        bounds = BinaryIo.readRect(data, offset);

        short left = BinaryIo.readShort(data, offset);
        checksum ^= left;
        offset += 2;

        short top = BinaryIo.readShort(data, offset);
        checksum ^= top;
        offset += 2;

        short right = BinaryIo.readShort(data, offset);
        checksum ^= right;
        offset += 2;

        short bottom = BinaryIo.readShort(data, offset);
        checksum ^= bottom;
        offset += 2;

        // Worked example: x=100 with width=-40 becomes x=60 with width=40. flippedX records the
        // change. Height is handled the same way below.
        if (bounds.width < 0) {
            bounds.x += bounds.width;
            bounds.width = -bounds.width;
            flippedX = true;
        }
        if (bounds.height < 0) {
            bounds.y += bounds.height;
            bounds.height = -bounds.height;
            flippedY = true;
        }

        this.unitsPerInch = BinaryIo.readShort(data, offset);
        checksum ^= this.unitsPerInch;
        offset += 2;
        // A zero or negative value falls back to 1440.
        if (this.unitsPerInch < 1) {
            this.unitsPerInch = 1440;
        }

        BinaryIo.readInt(data, offset);
        checksum ^= BinaryIo.readShort(data, offset);
        offset += 2;

        checksum ^= BinaryIo.readShort(data, offset);
        offset += 2;

        checksum ^= BinaryIo.readShort(data, offset);
        // XOR-ing the stored checksum into the running value of the words before it must give
        // zero. Any nonzero result rejects the header.
        if (checksum != 0) {
            throw new FormatException2("Error reading WMFPlaceableHeader");
        }

        BinaryIo.readShort(data, offset);

        // The fixed header length is returned, not the advanced offset, so callers step forward by
        // 22.
        return 22;
    }

    /**
     * This is the same value that read returns.
     */
    public int getLength() {
        return 22;
    }

    public int write(byte[] data, int offset) {
        BinaryIo.writeInt(data, offset, -1698247209);
        offset += 4;

        // 0x5711 is the XOR of the two key words
        short checksum = 0;
        BinaryIo.writeShort(data, offset, (short)0);
        checksum ^= 0x5711;
        offset += 2;

        // Right and bottom are origin plus extent, truncated to 16 bits. For example, x=60 and
        // width=40 write left 60 and right 100.
        short left = (short)bounds.x;
        short top = (short)bounds.y;
        short right = (short)(bounds.x + bounds.width);
        short bottom = (short)(bounds.y + bounds.height);
        BinaryIo.writeShort(data, offset, left);
        checksum ^= left;
        offset += 2;
        BinaryIo.writeShort(data, offset, top);
        checksum ^= top;
        offset += 2;
        BinaryIo.writeShort(data, offset, right);
        checksum ^= right;
        offset += 2;
        BinaryIo.writeShort(data, offset, bottom);
        checksum ^= bottom;
        offset += 2;

        BinaryIo.writeShort(data, offset, unitsPerInch);
        checksum ^= unitsPerInch;
        offset += 2;

        // These four zero bytes come before the checksum and do not change the XOR.
        BinaryIo.writeInt(data, offset, 0);
        offset += 4;

        // The stored value is the key constant XOR-ed with the five 16-bit values written above.
        BinaryIo.writeShort(data, offset, checksum);
        offset += 2;

        return offset;
    }
}
