/*
 * Reads a byte sequence bit by bit, most significant bit first, over a window of limit bytes
 * starting at offset. init sets the source and resets the counters, and it must run before
 * nextBit; the public setters change that same state. After a 0xFF byte, the next byte gives only
 * its low seven bits. Once the window is used up, nextBit returns 1 bits taken from made-up 0xFF
 * bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream;

import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ByteSequence;

/// <summary>
/// ArithmeticDecoder class represents an arithmetic decoder.
/// </summary>
public class ArithmeticDecoder
{

    private byte currentByte;
    public byte getCurrentByte() {
        return currentByte;
    }
    public void setCurrentByte(byte value) {
        currentByte = value;
    }

    private long bitCount;
    public long getBitCount() {
        return bitCount;
    }
    public void setBitCount(long value) {
        bitCount = value;
    }

    private long limit;
    public long getLimit() {
        return limit;
    }
    public void setLimit(long value) {
        limit = value;
    }

    private long position;
    public long getPosition() {
        return position;
    }
    public void setPosition(long value) {
        position = value;
    }

    private long offset;
    public long getOffset() {
        return offset;
    }
    public void setOffset(long value) {
        offset = value;
    }

    private ByteSequence source;
    public ByteSequence getSource() {
        return source;
    }
    public void setSource(ByteSequence value) {
        source = value;
    }

    private long size;
    public long getSize() {
        return size;
    }
    public void setSize(long value) {
        size = value;
    }

    /**
     * Initializes arithmetic decoder
     * @param stream the bytes to decode
     * @param offset the offset of the first byte
     * @param len the number of bytes available
     */
    public void init(ByteSequence stream, long offset, long len) {
        source = stream;
        this.offset = offset;
        limit = len;
        position = 0;
        // Clearing the byte matters because nextBit checks it for 0xFF, so the first byte is read
        // with all eight bits.
        currentByte = (byte) 0;
        bitCount = 0;
    }

    /**
     * Gets the next bit.
     * @return the long
     */
    public long nextBit() {

        long bit;

        if ((long) (bitCount & 0xffffffffL) == 0)
        {
            bitCount = 8;
            if ((long) (position & 0xffffffffL) == (long) (limit & 0xffffffffL))
            {
                currentByte = (byte) 0xFF;
            }
            else
            {
                /* To account for 0xFF 0x7F bitstuffing */
                if ((long) (currentByte & 0xff) == 0xFF)
                {
                    // For example, after 0xFF then 0x7F, the second byte's top bit is skipped and
                    // only its seven low bits are returned.
                    bitCount = 7;
                }

                currentByte = source.get((int) ((offset & 0xffffffffL) + (position & 0xffffffffL) & 0xffffffffL));
                position += 1;
            }
        }

        bitCount -= 1;
        // Shifts by the number of bits left and keeps the lowest one: for 0xA0 the first two calls
        // return 1, then 0.
        bit = (long) (((long) ((long) (((long) (((long) (((long) (currentByte & 0xff) >> (int) bitCount)) & 0xffffffffL)) & 0xffffffffL)) & 0xffffffffL) & 1) & 0xffffffffL);
        return bit;
    }
}
