package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.engine.core.runtime.system.io.BinaryReader;
import com.belvovio.viewer.internal.render.engine.core.runtime.system.io.BinaryWriter;

public class BitmapInfoHeader {
    /**
     * Defaults to 40 bytes; read replaces it with the stored value.
     */
    private long headerSize = 40;
    private int width;
    private int height;
    private int planes;
    private int bitCount;
    private long compression;
    private long imageSize;
    private int xPelsPerMeter;
    private int yPelsPerMeter;
    private long clrUsed;
    private long clrImportant;

    /**
     * Read and write use the same field order and widths, so a read header writes back in the same
     * layout.
     */
    public void read(BinaryReader br) throws Exception {
        headerSize = br.readUInt32();
        width = br.readInt32();
        height = br.readInt32();
        planes = br.readUInt16();
        bitCount = br.readUInt16();
        compression = br.readUInt32();
        imageSize = br.readUInt32();
        xPelsPerMeter = br.readInt32();
        yPelsPerMeter = br.readInt32();
        clrUsed = br.readUInt32();
        clrImportant = br.readUInt32();
    }

    public void write(BinaryWriter bw) throws Exception {
        bw.writeUInt32(headerSize);
        bw.writeInt32(width);
        bw.writeInt32(height);
        bw.writeUInt16(planes);
        bw.writeUInt16(bitCount);
        bw.writeUInt32(compression);
        bw.writeUInt32(imageSize);
        bw.writeInt32(xPelsPerMeter);
        bw.writeInt32(yPelsPerMeter);
        bw.writeUInt32(clrUsed);
        bw.writeUInt32(clrImportant);
    }

    /**
     * Palette size in bytes. For 32-bit colour, compression 3 reserves three 4-byte entries (12),
     * and any other compression reserves none. For 24-bit colour there is no palette. For all
     * other depths the size is clrUsed entries, or 2^bitCount when clrUsed is 0, at 4 bytes each:
     * 8-bit with clrUsed 0 gives 256 × 4 = 1024. Above 8 bits a zero clrUsed means no palette, or
     * the three masks with compression 3.
     */
    public int getPaletteSize() {
        if ((getBitCount() & 0xFFFF) == 32) {
            if ((getCompression() & 0xFFFFFFFFL) == 3L) {
                return 3 * 4;
            } else {
                return 0;
            }
        } else if ((getBitCount() & 0xFFFF) == 24) {
            return 0;
        } else {
            final int numColors = ((getClrUsed() & 0xFFFFFFFFL) != 0) ? (int) (getClrUsed() & 0xFFFFFFFFL) : (getBitCount() & 0xFFFF) <= 8 ? 1 << (getBitCount() & 0xFFFF) : (getCompression() & 0xFFFFFFFFL) == 3L ? 3 : 0;

            final int bytesPerColor = 4;

            return numColors * bytesPerColor;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitCount() {
        return bitCount;
    }

    public long getCompression() {
        return compression;
    }

    public int getXPelsPerMeter() {
        return xPelsPerMeter;
    }

    public int getYPelsPerMeter() {
        return yPelsPerMeter;
    }

    public long getClrUsed() {
        return clrUsed;
    }
}
