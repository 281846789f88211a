package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.engine.core.imaging.system.exceptions.BaseException;

/**
 * Packs variable-length codes into bytes at the top of a 24-bit buffer.
 */
public class BitWriter
{
    private final JpegWriter writer;
    private int bitCount = 0;
    private int bitBuffer = 0;

    public BitWriter(JpegWriter writer)
    {
        this.writer = writer;
        bitCount = 0;
        bitBuffer = 0;
    }

    public final JpegWriter getWriter()
    {
        return this.writer;
    }

    /**
     * length is the value. Only its low fbits bits are kept. For example, with 3 bits pending and
     * 5 written, one full byte is emitted and nothing is left over.
     */
    public void writeBits(int length, int fbits)
    {
        int i = 0;

        if (fbits == 0)
        {
            throw new BaseException("Attempt to write 0 bits");
        }
        length = length & ((1 << fbits) - 1); // Mask the bits to be added
        fbits += bitCount;
        i += bitCount;
        length = length << (24 - fbits); // Add to buffer
        bitBuffer |= length;

        while (fbits >= 8) // If there is a byte in the sub-register
        {
            i = (bitBuffer >> 16) & 0xFF;
            this.writeByte((byte) i); // Store byte from buffer in file

            // A 0xFF data byte is followed by 0x00 so that readers do not take it as a marker.
            if (i == 0xFF) // If a special byte
            {
                this.writeByte((byte)0); // Add a stuffing byte
            }
            fbits -= 8; // One byte has been processed
            bitBuffer <<= 8; // Remove this byte from buffer
        }
        bitCount = fbits; // Update counter
    }

    public void writeByte(byte b)
    {
        this.writer.writeByte((byte)b);
    }

    public void flush()
    {
        // Pads with seven 1 bits, so a partial byte is completed and emitted. Any bits still left
        // in the buffer are then dropped by the reset.
        this.writeBits(127, 7);
        bitCount = 0;
        bitBuffer = 0;
    }
}
