package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.lib.shaded.visio.common.system.io.BinaryReader;
import com.belvovio.viewer.internal.lib.shaded.visio.common.system.io.UnicodeWriter;

/**
 * Bitmap info header fields. Unsigned 32-bit values are held in longs.
 */
class BitmapInfoHeader {
    int headerSize = 40;
    int width;
    int height;
    int planes;
    int bitCount;
    long compression;
    long imageSize;
    int xPelsPerMeter;
    int yPelsPerMeter;
    long colorsUsed;
    long colorsImportant;

    void read(BinaryReader reader) throws Exception {
        this.headerSize = reader.readInt32();

        // A 12-byte header has 16-bit width and height read as unsigned, with no compression or
        // color fields. It is recorded as 40, so write always emits the 40-byte layout.
        switch (this.headerSize) {
            case 12:
                this.headerSize = 40;
                this.width = reader.readInt16() & 0xFFFF;
                this.height = reader.readInt16() & 0xFFFF;
                this.planes = reader.readInt16();
                this.bitCount = reader.readInt16();
                break;

            default:
                // Any other size reads the 40-byte layout; bytes beyond that are skipped and
                // headerSize becomes 40.
                this.width = reader.readInt32();
                this.height = reader.readInt32();
                this.planes = reader.readInt16();
                this.bitCount = reader.readInt16();
                this.compression = reader.readUInt32();
                this.imageSize = reader.readUInt32();
                this.xPelsPerMeter = reader.readInt32();
                this.yPelsPerMeter = reader.readInt32();
                this.colorsUsed = reader.readUInt32();
                this.colorsImportant = reader.readUInt32();
                if (this.headerSize > 40) {
                    for (int i = 40; i < this.headerSize; i += 4) {
                        reader.readInt32();
                    }
                    this.headerSize = 40;
                }
                break;
        }
    }

    void write(UnicodeWriter writer) throws Exception {
        writer.writeInt32(this.headerSize);
        writer.writeInt32(this.width);
        writer.writeInt32(this.height);
        writer.writeInt16((short) (this.planes & 0xFFFF));
        writer.writeInt16((short) (this.bitCount & 0xFFFF));
        writer.writeInt32((int) (this.compression & 0xFFFFFFFFL));
        writer.writeInt32((int) (this.imageSize & 0xFFFFFFFFL));
        writer.writeInt32(this.xPelsPerMeter);
        writer.writeInt32(this.yPelsPerMeter);
        writer.writeInt32((int) (this.colorsUsed & 0xFFFFFFFFL));
        writer.writeInt32((int) (this.colorsImportant & 0xFFFFFFFFL));
    }

    /**
     * Color table size in bytes. 32-bit with compression 3 has three 4-byte entries (12). Other
     * 32-bit and all 24-bit images have none. Otherwise it is colorsUsed entries, or 2^bitCount
     * when colorsUsed is 0, of 4 bytes each. E.g. 8-bit with colorsUsed 0 gives 256 * 4 = 1024.
     * Above 8 bits a zero colorsUsed means no table, or the 3 masks with compression 3.
     */
    int getColorTableSize() {
        if ((this.bitCount & 0xFFFF) == 32) {
            if ((this.compression & 0xFFFFFFFFL) == 3)
                return 12;
            return 0;
        }

        if ((this.bitCount & 0xFFFF) == 24)
            return 0;

        return ((this.colorsUsed & 0xFFFFFFFFL) != 0 ? (int) (this.colorsUsed & 0xFFFFFFFFL) : (this.bitCount & 0xFFFF) <= 8 ? 1 << (this.bitCount & 0xFFFF) : (this.compression & 0xFFFFFFFFL) == 3 ? 3 : 0) * 4;
    }
}
