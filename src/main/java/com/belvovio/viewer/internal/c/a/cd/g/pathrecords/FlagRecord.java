/*
 * Path record of type 8 carrying one boolean, which is read from the short at offset 2 and written
 * back as byte 3 of a fresh 26-byte buffer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;

public class FlagRecord extends Record {
    private boolean flag;

    public FlagRecord() {
        this.bytes = new byte[26];
        this.setFlag(HandleConverter.toBoolean(ByteConverter2.readShort(this.bytes, 2)));
    }

    public FlagRecord(boolean flag) {
        this.setFlag(flag);
    }

    public FlagRecord(byte[] bytes) {
        this.setFlag(HandleConverter.toBoolean(ByteConverter2.readShort(bytes, 2)));
        this.bytes = bytes;
    }

    public final boolean isFlag() {
        return this.flag;
    }

    public final void setFlag(boolean value) {
        this.flag = value;
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[this.getRecordSize()];
        bytes[1] = 8;
        // Byte 1 holds the record type and byte 3 holds the flag as 1 or 0; every other byte stays
        // zero.
        bytes[3] = this.isFlag() ? (byte) 1 : (byte) 0;
        return bytes;
    }
}
