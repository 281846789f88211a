/*
 * Reads and writes a bitmap info header. read accepts a 12-byte form with 16-bit sizes or a form
 * of 40 bytes or more, and always leaves headerSize at 40. This keeps it consistent with write,
 * which always emits the eleven fields of the 40-byte layout. getColorTableSize derives the
 * palette length from bitCount, compression and colorsUsed.
 */
package com.belvovio.viewer.internal.c.a.t.b.codec2;

import com.belvovio.viewer.internal.io7.BinaryWriter;
import com.belvovio.viewer.internal.io7.RecordReader;

public class BitmapInfoHeader {
    public int headerSize = 40;
    public int width;
    public int height;
    public int planes;
    public int bitCount;
    public long compression;
    public long imageSize;
    public int xPelsPerMeter;
    public int yPelsPerMeter;
    public long colorsUsed;
    public long colorsImportant;

    public void read(RecordReader reader) {
        this.headerSize = reader.readInt32();
        switch (headerSize) {
            // With headerSize 12 only four 16-bit fields follow; compression, imageSize,
            // resolution and the color counts keep their current values, which are 0 on a new
            // instance.
            case 12:
                this.headerSize = 40;
                this.width = reader.readUInt16() & 0xFFFF;
                this.height = reader.readUInt16() & 0xFFFF;
                this.planes = reader.readUInt16();
                this.bitCount = reader.readUInt16();
                break;
            default:
                this.width = reader.readInt32();
                this.height = reader.readInt32();
                this.planes = reader.readUInt16();
                this.bitCount = reader.readUInt16();
                this.compression = reader.readUInt32();
                this.imageSize = reader.readUInt32();
                this.xPelsPerMeter = reader.readInt32();
                this.yPelsPerMeter = reader.readInt32();
                this.colorsUsed = reader.readUInt32();
                this.colorsImportant = reader.readUInt32();
                // Larger headers carry extra fields after the first 40 bytes; they are skipped and
                // headerSize becomes 40 to match what write emits.
                if (this.headerSize > 40) {
                    // Skips the rest of the header 4 bytes at a time: headerSize 56 gives 4 reads
                    // covering bytes 40 to 55.
                    for (int i = 40; i < this.headerSize; i += 4) {
                        reader.readInt32();
                    }
                    this.headerSize = 40;
                }
                break;
        }
    }

    /**
     * Writes the fields in the order read consumes them for a 40-byte header; the masks trim long
     * and int fields to the 32- and 16-bit widths written.
     */
    public void write(BinaryWriter writer) {
        writer.writeInt(this.headerSize);
        writer.writeInt(this.width);
        writer.writeInt(this.height);
        writer.writeShort((short) (this.planes & 0xFFFF));
        writer.writeShort((short) (this.bitCount & 0xFFFF));
        writer.writeInt((int) (this.compression & 0xFFFFFFFF));
        writer.writeInt((int) (this.imageSize & 0xFFFFFFFF));
        writer.writeInt(this.xPelsPerMeter);
        writer.writeInt(this.yPelsPerMeter);
        writer.writeInt((int) (this.colorsUsed & 0xFFFFFFFF));
        writer.writeInt((int) (this.colorsImportant & 0xFFFFFFFF));
    }

    /**
     * Bytes of color table. 32-bit gives 12 only with compression 3, else 0, and 24-bit gives 0.
     * Otherwise it is colorsUsed or 2^bitCount entries of 4 bytes, e.g. 8-bit with colorsUsed 0
     * gives 1024; above 8 bits a zero colorsUsed gives the 3 masks with compression 3, else none.
     */
    public int getColorTableSize() {
        if ((this.bitCount & 0xFFFF) == 32) {
            if ((this.compression & 0xFFFFFFFFL) == 3) {
                return 4 * 3;
            }

            return 0;
        } else if ((this.bitCount & 0xFFFF) == 24) {
            return 0;
        }

        // For bit counts other than 24 and 32, a non-zero colorsUsed wins: colorsUsed 5 gives 20
        // bytes. With colorsUsed 0, bitCount 4 gives 16 entries (64 bytes), and 16-bit with
        // compression 0 gives 0.
        int colorCount = (this.colorsUsed & 0xFFFFFFFFL) != 0 ? (int) (this.colorsUsed & 0xFFFFFFFFL) : (this.bitCount & 0xFFFF) <= 8 ? 1 << (this.bitCount & 0xFFFF) : (this.compression & 0xFFFFFFFFL) == 3 ? 3 : 0;
        int entrySize = 4;

        return colorCount * entrySize;
    }
}
