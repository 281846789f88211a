package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Bitmap file header data.
 */
public class BitmapFileHeader {
    /** The header fileType field. */
    public int fileType = 0x4D42;
    /** The header fileSize field. */
    public long fileSize = 0;
    /** Reserved1 header field. */
    public int reserved1 = 0;
    /** Reserved2 header field. */
    public int reserved2 = 0;
    /** The offset, in bytes, from the BitmapFileHeader structure to the bitmap bits. */
    public long dataOffset = 0;

    /**
     * 14 bytes is the sum of the field widths written by write: 2 + 4 + 2 + 2 + 4.
     */
    public static final int headerSize = 14;

    /**
     * Reads a bitmap file header.
     *
     * @param reader The reader
     */
    public void read(BinaryReader reader) {
        // The read order must match the write order field for field.
        this.fileType = reader.readUInt16();
        this.fileSize = reader.readUInt32();
        this.reserved1 = reader.readUInt16();
        this.reserved2 = reader.readUInt16();
        this.dataOffset = reader.readUInt32();
    }

    /**
     * Writes a bitmap file header.
     *
     * @param writer The writer
     */
    public void write(BinaryWriter writer) {
        writer.writeUInt16((short) (this.fileType & 0xFFFF));
        // Unsigned 32-bit values are held in a long. The mask keeps the low 32 bits before the int
        // cast, so values above 2^31 - 1 still produce the same four bytes.
        writer.writeInt32((int) (this.fileSize & 0xFFFFFFFFL));
        writer.writeUInt16((short) (this.reserved1 & 0xFFFF));
        writer.writeUInt16((short) (this.reserved2 & 0xFFFF));
        writer.writeInt32((int) (this.dataOffset & 0xFFFFFFFFL));
    }
}
