/*
 * Reads the fixed 18-byte WMF header in file order and exposes only the object count.
 */
package com.belvovio.viewer.internal.metafile5;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class WmfHeader
{
    private int headerType;
    private int headerSize;
    private int version;
    private long fileSize;
    private int objectCount;
    private long maxRecordSize;
    private int memberCount;
    
    public final void readHeader(final BinaryReader binaryReader) {
        // Field order and widths must match the file: five 16-bit and two 32-bit values.
        this.headerType = binaryReader.readUInt16();
        this.headerSize = binaryReader.readUInt16();
        this.version = binaryReader.readUInt16();
        this.fileSize = binaryReader.readUInt32();
        this.objectCount = binaryReader.readUInt16();
        this.maxRecordSize = binaryReader.readUInt32();
        this.memberCount = binaryReader.readUInt16();
    }
    
    public final int getObjectCount() {
        // Masking keeps the count in 0 to 65535 whatever the sign of the stored int.
        return this.objectCount & 0xFFFF;
    }
}
