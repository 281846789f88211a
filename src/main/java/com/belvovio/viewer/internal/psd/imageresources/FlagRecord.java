/*
 * Single-flag payload, decoded from the big-endian short at offset 2 and encoded as marker 8 at
 * byte 1 plus 1 or 0 at byte 3.
 */
package com.belvovio.viewer.internal.psd.imageresources;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public class FlagRecord extends ResourcePayload {

    private boolean flag;

    public FlagRecord() {
        // Allocates a zeroed 26-byte buffer and reads the flag from it the same way the byte-array
        // constructor does.
        data = new byte[26];
        setFlag(DoubleBytes.toBoolean(BigEndianBytes.readShort(data, 2)));
    }

    public FlagRecord(boolean flag) {
        setFlag(flag);
    }

    public FlagRecord(byte[] data) {
        setFlag(DoubleBytes.toBoolean(BigEndianBytes.readShort(data, 2)));
        this.data = data;
    }

    public final boolean getFlag() {
        return flag;
    }

    public final void setFlag(boolean value) {
        flag = value;
    }

    @Override
    public byte[] toBytes() {
        byte[] resultBytes = new byte[getHeaderSize()];
        resultBytes[1] = (byte) 8;
        resultBytes[3] = getFlag() ? (byte)1 : (byte)0;
        return  resultBytes;
    }
}
