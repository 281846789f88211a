/*
 * Reads seven 32-bit fields of the standard metafile header in a fixed order. Only unitsPerInch is
 * exposed, masked to its low 16 bits, so 0x10060 reports 96.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;

public class MetafileHeader {
    private int type;
    private int headerSize;
    private int version;
    private long fileSize;
    private int unitsPerInch;
    private long reserved;
    private int checksum;

    MetafileHeader() {
    }

    public void read(BinaryReader reader) {
        this.type = reader.readInt32();
        this.headerSize = reader.readInt32();
        this.version = reader.readInt32();
        this.fileSize = reader.readUInt32();
        this.unitsPerInch = reader.readInt32();
        this.reserved = reader.readUInt32();
        this.checksum = reader.readInt32();
    }

    int getUnitsPerInch() {
        return unitsPerInch & 65535;
    }
}
