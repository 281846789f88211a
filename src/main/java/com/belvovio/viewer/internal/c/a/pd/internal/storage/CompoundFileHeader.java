/*
 * Holds the fixed header fields of a structured storage file and moves them between this object
 * and a binary stream. The reading constructor checks the signature and major version, then reads
 * fields in the same order that write emits them. It discards the CLSID, byte order mark, reserved
 * fields and transaction field, which write fills with zeros or the 0xFFFE mark. Helpers report
 * whether a stream size reaches the mini-stream cutoff and how many bytes the mini FAT occupies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.storage;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class CompoundFileHeader {
    public int minorVersion;
    public int majorVersion;
    public int sectorShift;
    public int miniSectorShift;
    public int directorySectorCount;
    public int fatSectorCount;
    public long firstDirectorySectorId;
    public long miniStreamCutoff;
    public long firstMiniFatSectorId;
    public int miniFatSectorCount;
    public long firstDifatSectorId;
    public int difatSectorCount;
    public static final int DIFAT_HEADER_COUNT = 109;
    /**
     * The bytes emitted by write are an 8-byte signature, a 16-byte CLSID, six 2-byte fields and
     * ten 4-byte fields, making 76. Adding 109 four-byte entries gives 512, one
     * SectorHelper.SECTOR_SIZE.
     */
    public static final int HEADER_FIELDS_LENGTH = 76;
    private static final int MAX_MAJOR_VERSION = 3;
    private static final long SIGNATURE = -2226271756974174256L;
    private static final int CLSID_LENGTH = 16;

    public CompoundFileHeader() {
        minorVersion = 0x21;
        majorVersion = 3;
        // A shift of 9 means 2^9 = 512-byte sectors and a shift of 6 means 64-byte mini sectors,
        // matching SectorHelper's sizes.
        sectorShift = (int) 9;
        miniSectorShift = 6;
        miniStreamCutoff = (long) 4096;
    }

    public CompoundFileHeader(BinaryReader reader) {
        long signature = reader.readInt64();
        if (signature != SIGNATURE) {
            throw new InvalidOperationException2("This is not a structured storage file.");
        }
        reader.readBytes(CLSID_LENGTH);
        minorVersion = reader.readUInt16();
        majorVersion = reader.readUInt16();
        // Masking keeps the comparison on the unsigned 16-bit value. Versions above 3 are rejected
        // before any further fields are read.
        if ((majorVersion & 0xffff) > MAX_MAJOR_VERSION)
            throw new UnsupportedOperationException("This structured storage version is not supported.");
        // byte order mark
        reader.readUInt16();
        sectorShift = reader.readUInt16();
        miniSectorShift = reader.readUInt16();
        // reserved fields
        reader.readUInt16();
        reader.readUInt32();
        directorySectorCount = reader.readInt32();
        fatSectorCount = reader.readInt32();
        firstDirectorySectorId = reader.readUInt32();
        // transaction signature
        reader.readUInt32();
        miniStreamCutoff = reader.readUInt32();
        firstMiniFatSectorId = reader.readUInt32();
        miniFatSectorCount = reader.readInt32();
        firstDifatSectorId = reader.readUInt32();
        difatSectorCount = reader.readInt32();
    }

    public void write(BinaryWriter writer) {
        writer.writeInt64(SIGNATURE);
        writer.write(new byte[CLSID_LENGTH]);
        writer.writeUInt16(minorVersion & 0xffff);
        writer.writeUInt16(majorVersion & 0xffff);
        writer.writeUInt16((int) 0xfffe);
        writer.writeUInt16(sectorShift & 0xffff);
        writer.writeUInt16(miniSectorShift & 0xffff);
        writer.writeInt16((short) 0);
        writer.writeInt32((int) 0);
        writer.writeInt32(directorySectorCount);
        writer.writeInt32(fatSectorCount);
        writer.writeUInt32(firstDirectorySectorId & 0xffffffffL);
        writer.writeInt32((int) 0);
        writer.writeUInt32(miniStreamCutoff & 0xffffffffL);
        writer.writeUInt32(firstMiniFatSectorId & 0xffffffffL);
        writer.writeInt32(miniFatSectorCount);
        writer.writeUInt32(firstDifatSectorId & 0xffffffffL);
        writer.writeInt32(difatSectorCount);
    }

    public boolean isLargeStream(long size) {
        // Compares unsigned against the cutoff. With the default of 4096, a 4095-byte stream
        // counts as small and a 4096-byte stream as large.
        return size >= (miniStreamCutoff & 0xffffffffL);
    }

    public int getMiniFatByteSize() {
        return (int) (miniFatSectorCount * SectorHelper.SECTOR_SIZE);
    }
}
