/*
 * Holds the fixed header fields of a structured storage file and moves them between memory and a
 * stream. The reading constructor and writeTo walk the same 76-byte layout in the same order. The
 * reader skips the reserved and constant slots, which writeTo fills with zeros or fixed values.
 * The default constructor gives a version 3 header with 512-byte sectors, 64-byte mini sectors and
 * a 4096-byte mini stream cutoff. FatWriter.saveFat overwrites fatSectorCount after saving a
 * table.
 */
package com.belvovio.viewer.internal.core.api.shared.formats.sectors;

import com.belvovio.viewer.internal.core.api.shared.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.api.shared.exceptions.OperationException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class CompoundHeader {
    public int minorVersion;
    public int majorVersion;
    public int sectorShift;
    public int miniSectorShift;
    public int directorySectorCount;
    public int fatSectorCount;
    public long firstDirectorySector;
    public long miniStreamCutoff;
    public long firstMiniFatSector;
    public int miniFatSectorCount;
    public long firstDifatSector;
    public int difatSectorCount;

    public CompoundHeader() {
        this.minorVersion = 33;
        this.majorVersion = 3;
        this.sectorShift = 9;
        this.miniSectorShift = 6;
        this.miniStreamCutoff = 4096L;
    }

    public CompoundHeader(BinaryReader reader) {
        // A mismatch in the first eight bytes rejects the stream before any field is set.
        if (reader.readUInt64() != -2226271756974174256L) {
            throw new OperationException("This is not a structured storage file.");
        } else {
            // These are the sixteen bytes that writeTo fills with zeros.
            reader.readBytes(16);
            this.minorVersion = reader.readUInt16();
            this.majorVersion = reader.readUInt16();
            // Only the major version is checked: any value up to 3 passes, and the minor version
            // is kept as read.
            if ((this.majorVersion & '\uffff') > 3) {
                throw new NotSupportedException("This structured storage version is not supported.");
            } else {
                // writeTo puts 65534 in this 16-bit slot, and its value is not checked on reading.
                reader.readUInt16();
                this.sectorShift = reader.readUInt16();
                this.miniSectorShift = reader.readUInt16();
                reader.readUInt16();
                reader.readUInt32();
                this.directorySectorCount = reader.readInt32();
                this.fatSectorCount = reader.readInt32();
                this.firstDirectorySector = reader.readUInt32();
                reader.readUInt32();
                this.miniStreamCutoff = reader.readUInt32();
                this.firstMiniFatSector = reader.readUInt32();
                this.miniFatSectorCount = reader.readInt32();
                this.firstDifatSector = reader.readUInt32();
                this.difatSectorCount = reader.readInt32();
            }
        }
    }

    /**
     * Writes the 76 bytes in the order the reading constructor consumes them, with reserved slots
     * as zero, so a written header reads back with the same field values.
     */
    public final void writeTo(RecordWriter writer) {
        writer.writeUInt64(-2226271756974174256L);
        byte[] zerosClsId = new byte[16];
        writer.writeBytes(zerosClsId);
        writer.writeUInt16(this.minorVersion & '\uffff');
        writer.writeUInt16(this.majorVersion & '\uffff');
        writer.writeUInt16(65534);
        writer.writeUInt16(this.sectorShift & '\uffff');
        writer.writeUInt16(this.miniSectorShift & '\uffff');
        writer.writeInt16((short)0);
        writer.writeInt32(0);
        writer.writeInt32(this.directorySectorCount);
        writer.writeInt32(this.fatSectorCount);
        writer.writeUInt32(this.firstDirectorySector & 4294967295L);
        writer.writeInt32(0);
        writer.writeUInt32(this.miniStreamCutoff & 4294967295L);
        writer.writeUInt32(this.firstMiniFatSector & 4294967295L);
        writer.writeInt32(this.miniFatSectorCount);
        writer.writeUInt32(this.firstDifatSector & 4294967295L);
        writer.writeInt32(this.difatSectorCount);
    }

    public final boolean isLargeStream(long size) {
        // Example: with the default cutoff of 4096, a size of 4096 counts as large and 4095 does
        // not.
        return size >= (this.miniStreamCutoff & 4294967295L);
    }

    public final int getMiniFatSizeBytes() {
        // Uses a fixed 512 rather than sectorShift, so 3 mini FAT sectors give 1536. The int
        // product wraps from 4194304 sectors on.
        return this.miniFatSectorCount * 512;
    }
}
