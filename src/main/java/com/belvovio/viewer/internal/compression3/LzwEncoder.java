package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.flags.TypeCast;

/**
 * Implements LZW encoding.
 */
public class LzwEncoder extends LzwEncoder2
{
    /**
     * Holds headerSize leading bytes (the block length) followed by up to 255 code bytes.
     */
    private final byte[] buffer;
    private final int bufferCapacity;

    private int bitBuffer;
    private int codeMask;
    private int bitCount;
    private int bufferPos;
    private int headerSize = 1;

    public LzwEncoder(ControlledWriter output, int initialBits)
    {
        this(output, initialBits, 1, 0);
    }

    protected LzwEncoder(ControlledWriter output, int initialBits, int headerSize, int earlyChange)
    {
        super(output, initialBits, earlyChange);
        this.headerSize = headerSize;
        this.buffer = new byte[0xFF + this.headerSize];
        bufferPos = this.headerSize;
        bufferCapacity = buffer.length;
        codeMask = (1 << getCurrentBits()) - 1;
    }

    /**
     * <inheritdoc See LzwEncoder2.flush/>
     */
    @Override
    public void flush(int level)
    {
        // The end code goes into the bit buffer first, and the pending bytes and bits are written
        // after it.
        super.flush(level);
        // add the end code on compressed data flush
        writeCode(getEndCode());

        // Write the remaining data in buffer.
        if (bufferPos != headerSize)
        {
            // write the remaining data
            if (bitCount != 0)
            {
                // A leftover partial byte joins the last block if there is room. Otherwise the
                // full block is written and the byte goes out as its own one-byte block.
                if (bufferPos < bufferCapacity)
                {
                    buffer[bufferPos++] = TypeCast.convertToByte(Integer.valueOf(bitBuffer & 0xFF), 9);
                    writeBlock(bufferPos - headerSize);
                }
                else
                {
                    // Write 1-byte next block containing rest of data bits
                    writeBlock(bufferPos - headerSize);
                    flushPending();
                }
            }
            else
            {
                writeBlock(bufferPos - headerSize);
            }
        }
        else
        {
            // The buffer is empty but bits remain, so they go out alone.
            if (bitCount != 0)
            {
                flushPending();
            }

        }

        // A zero-length block marks the end of the data.
        writeTerminator();
        getBufferProcessor().setLevel(level);
    }

    @Override
    protected void writeCode(int index)
    {
        /*
        handling bit buffer
        Idea of algorithm is the following:
         - buffer specific amount of bits
         - if buffer exceeds 8 bits, write bytes
        */

        // store value in bit buffer
        int tmp = index & codeMask;
        // Example: a 3-bit code 5 with 2 bits already buffered occupies bits 2 to 4.
        bitBuffer |= (tmp) << bitCount;
        // set bit count and write bytes to the stream if enough
        bitCount += getCurrentBits();
        // When the buffer is full, the block is written and the position reset. The loop then runs
        // again to store the same byte.
        while (bitCount >= 8)
        {
            if (bufferPos < bufferCapacity)
            {
                buffer[bufferPos++] = TypeCast.convertToByte(Integer.valueOf(bitBuffer & 0xFF), 9);
                bitBuffer >>= 8;
                bitCount -= 8;
            }
            else
            {
                // Flush full block
                writeBlock(bufferPos - headerSize);
                bufferPos = headerSize;
            }
        }
    }

    // Updates the masks when var bits is changed.
    @Override
    protected void onBitsChanged()
    {
        codeMask = (1 << getCurrentBits()) - 1;
        // The mask must follow currentBits before the base class reacts to the change.
        super.onBitsChanged();
    }

    // Writes next block of codes to output.
    protected void writeBlock(int bytesForWrite)
    {
        // Write block length
        buffer[0] = TypeCast.convertToByte(Integer.valueOf(bytesForWrite), 9);
        // Writes the length byte at index 0 plus bytesForWrite data bytes.
        getBufferProcessor().write(buffer, bytesForWrite + 1);
    }

    // Writes block with zero length in the end of sequence.
    protected void writeTerminator()
    {
        getBufferProcessor().write(new byte[1], 1);
    }

    private void flushPending()
    {
        byte[] buffer;
        // With a header, the byte is prefixed by a length of 1 to form a one-byte block.
        if (headerSize > 0)
        {
            buffer = new byte[2];
            buffer[0] = 1; // write 1 byte of information
            buffer[1] = TypeCast.convertToByte(Integer.valueOf(bitBuffer & 0xFF), 9);
        }
        else
        {
            buffer = new byte[1];
            buffer[0] = TypeCast.convertToByte(Integer.valueOf(bitBuffer & 0xFF), 9);
        }
        getBufferProcessor().write(buffer, buffer.length);
    }
}
