/*
 * Emits only the four-byte type tag, so BaseRecord.write computes a data length of zero.
 */
package com.belvovio.viewer.internal.imaging.shared.core.lib.chunks;

import com.belvovio.viewer.internal.buffers.BigEndianCodec;

public class EmptyRecord extends BaseRecord
{
    @Override
    protected byte[] encode()
    {
        byte[] rawData = new byte[4];
        // "IEND" chunk type
        BigEndianCodec.writeLong(1229278788L, rawData, 0);
        return rawData;
    }
}
