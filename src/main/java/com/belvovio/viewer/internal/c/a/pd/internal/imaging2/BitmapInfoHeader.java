package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Bitmap info header data.
 */
public class BitmapInfoHeader {
    /** The number of bytes required by the structure. */
    public int headerSize = 40;

    /** The info header width field. */
    public int width;

    /** The info header height field. */
    public int height;

    /** The number of planes for the target device. */
    public int planes;

    /** The number of bits-per-pixel. */
    public int bitCount;

    /** The type of compression for a compressed bottom-up bitmap. */
    public long compression;

    /** The size, in bytes, of the image. */
    public long sizeImage;

    /** The horizontal resolution, in pixels-per-meter, of the target device for the bitmap. */
    public int xPelsPerMeter;

    /** The vertical resolution, in pixels-per-meter, of the target device for the bitmap. */
    public int yPelsPerMeter;

    /** The number of color indexes in the color table that are actually used by the bitmap. If this value is zero, the palette size is derived from the bitCount field. */
    public long clrUsed;

    /** The number of color indexes that are required for displaying the bitmap. */
    public long clrImportant;

    public static final int infoHeaderSize = 40;

    /**
     * Reads a bitmap info header.
     *
     * @param reader The reader
     */
    public void read(BinaryReader reader) {
        this.headerSize = reader.readInt32();
        // A 12-byte core header stores width and height as 16-bit values and has no compression,
        // size or color fields. Those fields keep their previous values. headerSize is set to 40,
        // so write later emits the 40-byte layout.
        switch ((this.headerSize)) {
            case 12:
                this.headerSize = 40;
                // The mask keeps width and height in 0..65535.
                this.width = reader.readUInt16() & 0xFFFF;
                this.height = reader.readUInt16() & 0xFFFF;
                this.planes = reader.readUInt16();
                this.bitCount = reader.readUInt16();
                break;
            default:
                // The first 40 bytes are read; the rest of a larger header is skipped.
                this.width = reader.readInt32();
                this.height = reader.readInt32();
                this.planes = reader.readUInt16();
                this.bitCount = reader.readUInt16();
                this.compression = reader.readUInt32();
                this.sizeImage = reader.readUInt32();
                this.xPelsPerMeter = reader.readInt32();
                this.yPelsPerMeter = reader.readInt32();
                this.clrUsed = reader.readUInt32();
                this.clrImportant = reader.readUInt32();
                if (this.headerSize > 40) {
                    for (int i = 40; i < this.headerSize; i += 4) {
                        reader.readInt32();
                    }
                    this.headerSize = 40;
                }
                break;
        }
    }

    /**
     * Writes a bitmap info header.
     *
     * @param writer The writer
     */
    public void write(BinaryWriter writer) {
        writer.writeInt32(this.headerSize);
        writer.writeInt32(this.width);
        writer.writeInt32(this.height);
        writer.writeUInt16((short) (this.planes & 0xFFFF));
        writer.writeUInt16((short) (this.bitCount & 0xFFFF));
        writer.writeInt32((int) (this.compression & 0xFFFFFFFFL));
        writer.writeInt32((int) (this.sizeImage & 0xFFFFFFFFL));
        writer.writeInt32(this.xPelsPerMeter);
        writer.writeInt32(this.yPelsPerMeter);
        writer.writeInt32((int) (this.clrUsed & 0xFFFFFFFFL));
        writer.writeInt32((int) (this.clrImportant & 0xFFFFFFFFL));
    }

    /**
     * Returns the palette data size.
     *
     * @return The palette data size
     */
    public int getPaletteSize() {
        // Rules for the palette size: 32-bit with compression 3 has three 4-byte masks, giving 12.
        // 24-bit has no palette. Every other depth has 4 bytes per entry. The entry count is
        // clrUsed when it is nonzero, otherwise 2^bitCount up to 8 bits, and above that 3 masks
        // with compression 3, else none. For example, 8-bit with clrUsed 0 gives 256 * 4 = 1024,
        // and 1-bit gives 8.
        if ((this.bitCount & 0xFFFF) == 32) {
            if ((this.compression & 0xFFFFFFFFL) == 3) {
                return 3 * 4;
            } else {
                return 0;
            }
        } else if ((this.bitCount & 0xFFFF) == 24) {
            return 0;
        } else {
            int numColors = ((this.clrUsed & 0xFFFFFFFFL) != 0) ? (int) (this.clrUsed & 0xFFFFFFFFL) : ((this.bitCount & 0xFFFF) <= 8 ? 1 << (this.bitCount & 0xFFFF) : (this.compression & 0xFFFFFFFFL) == 3 ? 3 : 0);
            int step = 4;
            return numColors * step;
        }
    }
}
