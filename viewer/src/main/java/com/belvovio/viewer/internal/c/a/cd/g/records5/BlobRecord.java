/*
 * Groups a HeaderRecord with payload and checksum byte arrays, on top of ValueRecord. The header
 * is created with the record and has no setter. Both arrays start null and are stored and returned
 * by reference.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class BlobRecord extends ValueRecord {
    private HeaderRecord header = new HeaderRecord();
    private byte[] payload;
    private byte[] checksum;

    public HeaderRecord getHeader() {
        return this.header;
    }

    public byte[] getPayload() {
        return this.payload;
    }
    public void setPayload(byte[] value) {
        this.payload = value;
    }

    public byte[] getChecksum() {
        return this.checksum;
    }

    public void setChecksum(byte[] value) {
        this.checksum = value;
    }
}
