/*
 * Path record of type 6 with no payload: parsing ignores the bytes, and toBytes writes only the
 * type into a zeroed 26-byte buffer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

public class CloseFigureRecord extends Record {
    public CloseFigureRecord() {
    }

    public CloseFigureRecord(byte[] bytes) {
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[this.getRecordSize()];
        bytes[1] = 6;
        return bytes;
    }
}
