/*
 * Packs bits most significant first into bytes and stores each finished byte into a ByteSource
 * from index start up to end. init must run first; writeBits passes bits one by one to writeBit,
 * which hands a full byte to writeByte when the next bit arrives, and flush pushes out the last
 * partial byte padded with zero bits.
 */
package com.belvovio.viewer.internal.imaging.page.ps.internal.codec;

import com.belvovio.viewer.internal.buffer.ByteSource;

public class BitWriter
{
    private int start;
    private int end;
    private int position;
    /**
     * Bits 0-7 build the current byte; writeByte shifts it into bits 8-15 before storing it.
     */
    private long buffer;
    /**
     * Free slots in the current byte: 8 at init, 0 once full, reset by writeByte.
     */
    private long bitsLeft;
    private ByteSource stream;

    public final int getStart()
    {
        return start;
    }

    public final void setStart(int value)
    {
        start = value;
    }

    public final int getEnd()
    {
        return end;
    }

    public final void setEnd(int value)
    {
        end = value;
    }

    public final int getPosition()
    {
        return position;
    }

    public final void setPosition(int value)
    {
        position = value;
    }

    public final long getBuffer()
    {
        return buffer;
    }

    public final void setBuffer(long value)
    {
        buffer = value;
    }

    public final long getBitsLeft()
    {
        return bitsLeft;
    }

    public final void setBitsLeft(long value)
    {
        bitsLeft = value;
    }

    public final ByteSource getStream()
    {
        return stream;
    }

    public final void setStream(ByteSource value)
    {
        stream = value;
    }

    public static void init(BitWriter info, ByteSource stream, int start, int length)
    {
        info.start = start;
        // end is start + length - 1, and writeByte stops storing once position passes it.
        info.end = start + length - 1;
        info.position = start;
        info.stream = stream;
        info.buffer = 0;
        info.bitsLeft = 8;
    }

    public static void writeBits(BitWriter info, int bits, int count)
    {
        // Counts i down from count-1 to 0, so bits 5 with count 3 writes 1, 0, 1; a count of 0 or
        // less writes nothing.
        for (int i = count - 1; i < count && i >= 0; --i)
            writeBit(info, (bits >> i) & 1);
    }

    public static boolean flush(BitWriter info)
    {
        info.bitsLeft = 0;
        if (!writeByte(info)) return false;
        // A bitsLeft of 7 means the byte just stored was 0xFF, so an extra 0x00 byte is written
        // after it.
        if (info.bitsLeft == 7)
        {
            info.bitsLeft = 0;
            return writeByte(info);
        }
        return true;
    }

    /**
     * Counts stored bytes only, so a partial byte is counted only after flush.
     */
    public static int getByteCount(BitWriter info)
    {
        return info.position - info.start;
    }

    private static void writeBit(BitWriter info, int bit)
    {
        // The result of writeByte is ignored here; once position passes end, finished bytes are
        // not stored and position stops advancing.
        if (info.bitsLeft == 0)
            writeByte(info);
        info.bitsLeft--;
        info.buffer |= (bit << (int) info.bitsLeft) & 0xFFFFFFFFL;
    }

    // After a 0xFF byte only 7 bits are available for the next byte (bit stuffing).
    private static boolean writeByte(BitWriter info)
    {
        info.buffer = (info.buffer << 8) & 0xFFFF;
        info.bitsLeft = (info.buffer == 0xFF00 ? 7 : 8) & 0xFFFFFFFFL;
        if (info.position > info.end)
            return false;
        info.stream.setByte(info.position++, (byte)(info.buffer >> 8));
        return true;
    }
}
