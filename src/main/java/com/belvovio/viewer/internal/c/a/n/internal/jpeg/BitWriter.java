/*
 * Packs variable-length codes into bytes, most significant bit first, and hands each finished byte
 * to a MarkerWriter. A zero byte is inserted after every 0xFF so that the data can't be read as a
 * marker. Pending bits sit in a 24-bit window that carries over between calls, and flush pushes
 * out the last partial byte and clears that state.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

import com.belvovio.viewer.internal.lib.imaging.engine.system.exceptions.Exception;

/**
 * Bits to JPEG byte stream writer class.
 */
public class BitWriter
{

    private final MarkerWriter out;

    public MarkerWriter getOut()
    {
        return out;
    }

    /**
     * Number of pending bits in the window; it is always below 8 between calls.
     */
    private int bitCount;

    /**
     * Pending bits are left-aligned at bit 23, and the next output byte is bits 23 to 16.
     */
    private int bitBuffer;

    public BitWriter(MarkerWriter out)
    {
        this.out = out;
        bitCount = 0;
        bitBuffer = 0;
    }

    /**
     * Write bits to JPEG stream and escape the "all bits one" codes.
     *
     * @param code Original code
     * @param count Code size in bits
     */
    public void writeBits(int code, int count)
    {
        int _bitCount = bitCount;
        int _bitBuffer = bitBuffer;
        if (count == 0)
        {
            // Pending bits (at most 7) plus count must stay within 24 so that the shift below is
            // not negative.
            throw new Exception("Attempt to write 0 bits");
        }

        code = code & ((1 << count) - 1);
        _bitCount = _bitCount + count;
        // For example, with an empty window, writing code 5 with count 3 gives bitCount 3, and 5
        // << 21 puts the bits 101 at bits 23 to 21.
        _bitBuffer = _bitBuffer | (code << (24 - _bitCount));

        while (_bitCount >= 8)
        {
            int ubyte = (((_bitBuffer) >> 16)) & 0xFF;

            writeByte((byte) ubyte);
            if (ubyte == 0xFF)
            {
                writeByte((byte) 0);
            }
            _bitBuffer = _bitBuffer << 8;
            _bitCount = _bitCount - 8;
        }
        bitCount = _bitCount;
        bitBuffer = _bitBuffer;
    }

    public void writeByte(byte val)
    {
        out.writeByte(val);
    }

    public void flush()
    {
        // Seven one bits complete any partial byte of one to seven bits, and the surplus bits are
        // discarded by the reset below.
        writeBits(127, 7);
        bitBuffer = 0;
        bitCount = 0;
    }
}
