/*
 * Reads and writes the info header that follows the file header, and computes how many palette
 * bytes follow it. read accepts a 12-byte short header and headers of 40 bytes or more, setting
 * headerSize to 40 in both cases, and write always emits the 40-byte layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

class BitmapInfoHeader {
    int headerSize = 40;
    int width;
    int height;
    int planes;
    int bitCount;
    long compression;
    long imageSize;
    int xPixelsPerMeter;
    int yPixelsPerMeter;
    long colorsUsed;
    long colorsImportant;
    static final int DEFAULT_HEADER_SIZE = 40;

    void read(BinaryReader reader) {
        this.headerSize = reader.readInt32();
        switch (this.headerSize) {
            case 12:
                // The short form carries only 16-bit width, height, planes and bit count;
                // compression and the later fields keep their current values, which are zero on a
                // new instance.
                this.headerSize = 40;
                this.width = reader.readUInt16();
                this.height = reader.readUInt16();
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
                this.xPixelsPerMeter = reader.readInt32();
                this.yPixelsPerMeter = reader.readInt32();
                this.colorsUsed = reader.readUInt32();
                this.colorsImportant = reader.readUInt32();
                // Extra bytes of a longer header are skipped four at a time, e.g. a 108-byte
                // header skips 17 ints, and headerSize then becomes 40 to match what write emits.
                if (this.headerSize > 40) {
                    for (int i = 40; i < this.headerSize; i += 4) {
                        reader.readInt32();
                    }
                    this.headerSize = 40;
                }
        }

    }

    /**
     * Writes 4 + 4 + 4 + 2 + 2 + 6 × 4 = 40 bytes, in the same order the long form is read.
     */
    void write(BinaryWriter writer) {
        writer.writeInt32(this.headerSize);
        writer.writeInt32(this.width);
        writer.writeInt32(this.height);
        writer.writeInt16((short) this.planes);
        writer.writeInt16((short) this.bitCount);
        writer.writeInt32((int) this.compression);
        writer.writeInt32((int) this.imageSize);
        writer.writeInt32(this.xPixelsPerMeter);
        writer.writeInt32(this.yPixelsPerMeter);
        writer.writeInt32((int) this.colorsUsed);
        writer.writeInt32((int) this.colorsImportant);
    }

    /**
     * Returns the palette length in bytes: 12 for 32 bits with compression 3, 0 for 24 bits, and
     * otherwise four bytes per color. The color count is colorsUsed when nonzero, else 2 to the
     * power bitCount up to 8 bits (8 bits gives 256 × 4 = 1024), else 3 for compression 3 and 0
     * otherwise.
     */
    int getPaletteSize() {
        if (this.bitCount == 32) {
            return this.compression == 3L ? 12 : 0;
        } else if (this.bitCount == 24) {
            return 0;
        } else {
            int colors = this.colorsUsed != 0L ? (int) this.colorsUsed : this.bitCount <= 8 ? 1 << this.bitCount : this.compression == 3L ? 3 : 0;
            return colors * 4;
        }
    }
}
