/*
 * Emits the type tag followed by a copy of the payload, in an array sized 4 + payload.length so
 * the payload starts right after the tag.
 */
package com.belvovio.viewer.internal.imaging.shared.core.lib.chunks;

import com.belvovio.viewer.internal.buffers.BigEndianCodec;

public class DataRecord extends BaseRecord
{
    private byte[] payload;

    /**
     * The reference is kept, so changes to the array before write show up in the output.
     */
    public void setPayload(byte[] payload)
    {
        this.payload = payload;
    }

    @Override
    protected byte[] encode()
    {
        byte[] rawData = new byte[4 + this.payload.length];
        // "tRNS" chunk type
        BigEndianCodec.writeLong(1951551059L, rawData, 0);
        System.arraycopy(this.payload, 0, rawData, 4, this.payload.length);

        return rawData;
    }
}
