/*
 * Reads the fixed fields of the standard WMF header in file order and exposes only the object
 * count, which Metafile2.getObjectCount uses.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.common.imaging.net.internal.io.StreamReader;

public class WmfHeader {

    private int fileType;
    private int headerSize;
    private int version;
    private long fileSize;
    private int numberOfObjects;
    private long maxRecord;
    private int numberOfMembers;

    WmfHeader() {
    }

    public void read(StreamReader sr) {
        this.fileType = sr.readUInt16();
        this.headerSize = sr.readUInt16();
        this.version = sr.readUInt16();
        this.fileSize = sr.readUInt32();
        this.numberOfObjects = sr.readUInt16();
        this.maxRecord = sr.readUInt32();
        this.numberOfMembers = sr.readUInt16();
    }

    int getNumberOfObjects() {
        // Masking to 16 bits keeps the count between 0 and 65535.
        return numberOfObjects & 0xffff;
    }
}
