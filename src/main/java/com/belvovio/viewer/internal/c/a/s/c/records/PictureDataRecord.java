/*
 * RawRecord with header type 0x0FE7; getPayload returns the inherited data array itself, not a
 * copy.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class PictureDataRecord extends RawRecord {
    PictureDataRecord() {
        getHeader().setType(0x0FE7);
    }

    public byte[] getPayload() {
        return data;
    }
}
