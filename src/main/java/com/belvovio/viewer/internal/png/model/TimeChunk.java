/*
 * Models the PNG tIME chunk as one DateTime and serializes it as the chunk type, a two-byte year
 * and five one-byte fields.
 */
package com.belvovio.viewer.internal.png.model;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.drawing3.internal.resources2.DateTime;

/**
 * Represents a tIME chunk.
 */
public class TimeChunk extends Chunk
{
    /**
     * Gets the modification time.
     * 
     */
    private DateTime modificationTime = new DateTime();
    public DateTime getModificationTime()
    {
        return this.modificationTime;
    }

    public void setModificationTime(DateTime value)
    {
        // Replaces the held DateTime reference; a null value causes NullPointerException in
        // toBytes.
        this.modificationTime = value;
    }

    /**
     * Returns byte representation of this chunk.
     * 
     * @return The chunk as byte array.
     */
    @Override
    protected byte[] toBytes()
    {
        // Eleven bytes: four of type, two of year, and one each for month, day, hour, minute and
        // second at offsets 6 through 10.
        byte[] bytes = new byte[4 + 2 + 5];
        ByteConverter2.writeUnsignedInt(ChunkTypes.timeType, bytes, 0);
        // Masking keeps only the low 16 bits of the year, so a year above 65535 wraps around.
        ByteConverter2.writeShortBigEndian(modificationTime.getYear() & 0xffff, bytes, 4);
        bytes[6] = (byte)modificationTime.getMonth();
        bytes[7] = (byte)modificationTime.getDay();
        bytes[8] = (byte)modificationTime.getHour();
        bytes[9] = (byte)modificationTime.getMinute();
        bytes[10] = (byte)modificationTime.getSecond();
        return bytes;
    }
}
