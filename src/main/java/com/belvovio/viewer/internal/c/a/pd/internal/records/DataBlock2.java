/*
 * Holds a tile header record, a data array and a checksum array as plain properties.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records;

public class DataBlock2 extends IndexedBlock {
    /**
     * Starts as a new record, so getHeader is non-null until setHeader is given null.
     */
    private TileHeaderRecord header = new TileHeaderRecord();
    private byte[] data;
    private byte[] checksum;

    public TileHeaderRecord getHeader() {
        return header;
    }

    public void setHeader(TileHeaderRecord header) {
        this.header = header;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public void setChecksum(byte[] value) {
        checksum = value;
    }
}
