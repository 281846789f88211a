package com.belvovio.viewer.internal.c.a.pd.internal.imaging3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * write always emits the 40-byte layout, whatever header size was read.
 */
public class ColorBlend {
    public static final int HEADER_SIZE = 40;
    public long clrImportant;
    public long clrUsed;
    public int headerSize = 40;
    public int width = 0;
    public int height = 0;
    public int planes = 0;
    public int bitCount = 0;
    public long compression = 0;
    public long imageSize = 0;
    public int xPelsPerMeter = 0;
    public int yPelsPerMeter = 0;

    public void read(BinaryReader reader) {
        this.headerSize = reader.readInt32();
        switch (this.headerSize) {
            case 12:
                // 12-byte header: 16-bit dimensions, no compression or color fields
                this.headerSize = 40;
                this.width = reader.readUInt16() & 65535;
                this.height = reader.readUInt16() & 65535;
                this.planes = reader.readUInt16();
                this.bitCount = reader.readUInt16();
                return;
            default:
                // Width and height are signed here, unlike in the 16-bit case.
                this.width = reader.readInt32();
                this.height = reader.readInt32();
                this.planes = reader.readUInt16();
                this.bitCount = reader.readUInt16();
                this.compression = reader.readUInt32();
                this.imageSize = reader.readUInt32();
                this.xPelsPerMeter = reader.readInt32();
                this.yPelsPerMeter = reader.readInt32();
                this.clrUsed = reader.readUInt32();
                this.clrImportant = reader.readUInt32();
                return;
        }
    }

    public void write(BinaryWriter writer) {
        writer.writeInt32(this.headerSize);
        writer.writeInt32(this.width);
        writer.writeInt32(this.height);
        writer.writeInt16((short) this.planes);
        writer.writeInt16((short) this.bitCount);
        writer.writeInt32((int) this.compression);
        writer.writeInt32((int) this.imageSize);
        writer.writeInt32(this.xPelsPerMeter);
        writer.writeInt32(this.yPelsPerMeter);
        writer.writeInt32((int) this.clrUsed);
        writer.writeInt32((int) this.clrImportant);
    }

    /**
     * Size in bytes of the color table after the header. At 32 bits it is 12 only when compression
     * is 3, otherwise 0. At 24 bits it is 0. Otherwise it is 4 bytes per entry, with clrUsed
     * entries, or 2^bitCount when clrUsed is 0: 8 bits gives 1024. Above 8 bits a zero clrUsed
     * means no table, or the 3 masks with compression 3.
     */
    public int getPaletteBytes() {
        if ((this.bitCount & 65535) == 32) {
            if ((this.compression & 0xffffffffL) == 3) {
                return 12;
            }
            return 0;
        }
        if ((this.bitCount & 65535) == 24) {
            return 0;
        }
        int numColors = (this.clrUsed & 0xffffffffL) != 0 ? (int) this.clrUsed : (this.bitCount & 65535) <= 8 ? 1 << (this.bitCount & 65535) : (this.compression & 0xffffffffL) == 3 ? 3 : 0;
        return numColors * 4;
    }
}
