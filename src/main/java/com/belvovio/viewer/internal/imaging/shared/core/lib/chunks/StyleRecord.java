/*
 * Lays out a 17-byte record: the type tag, then position and size as four-byte big-endian fields
 * at offsets 4 and 8, then the single bytes kind, count, reservedA, reservedB and level.
 */
package com.belvovio.viewer.internal.imaging.shared.core.lib.chunks;

import com.belvovio.viewer.internal.buffers.BigEndianCodec;
import com.belvovio.viewer.internal.png.PngInfo;

public class StyleRecord extends BaseRecord
{
    private byte kind;
    private int count;
    private byte reservedA;
    private byte reservedB;
    private long size;
    private byte level;
    private long position;

    /**
     * Leaves every field zero, so encode writes the tag followed by thirteen zero bytes.
     */
    public StyleRecord()
    {
    }

    /**
     * position comes from getOffset and size from getTimestamp; both reserved bytes are zero.
     */
    public StyleRecord(PngInfo options)
    {
        this.kind = options.getDisposal();
        this.count = options.getColorType();
        this.reservedA = 0;
        this.reservedB = 0;
        this.size = options.getTimestamp();
        this.position = options.getOffset();
        this.level = options.getPackedFlags();
    }

    @Override
    protected byte[] encode()
    {
        byte[] rawData = new byte[17];
        // "IHDR" chunk type
        BigEndianCodec.writeLong(1229472850L, rawData, 0);
        BigEndianCodec.writeLong(this.position, rawData, 4);
        BigEndianCodec.writeLong(this.size, rawData, 8);
        rawData[12] = this.kind;
        // count is narrowed to its low byte.
        rawData[13] = (byte)this.count;
        rawData[14] = this.reservedA;
        rawData[15] = this.reservedB;
        rawData[16] = this.level;

        return rawData;
    }
}
