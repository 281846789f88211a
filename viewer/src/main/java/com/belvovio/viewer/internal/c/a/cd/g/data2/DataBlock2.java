/*
 * Base block record that holds an int id, a byte payload and a compressed flag. The payload array
 * is stored and returned by reference. The flag is kept apart from it, and nothing here compresses
 * or decompresses the bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.data2;

import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;

public class DataBlock2 extends BaseRecord {

    private int blockId;
    private byte[] payload;
    private boolean compressed;

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
