/*
 * Packs LZW codes from the LzwEncoderBase into bytes least-significant-bit first and hands them to
 * an OutputSink in blocks of at most 255 payload bytes, each preceded by a length byte at
 * buffer[0]. emitCode fills the block buffer and sends it through writeBlock whenever it is full.
 * flush emits the end code, writes the partial block and any leftover bits, appends a single zero
 * byte as the end marker and then calls finish on the sink. emitCode relies on mask matching the
 * current code size, which onCodeSizeChanged updates before the base handler runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.buffers.OutputSink;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

/**
 * Base class for LZW encoders that write a bit stream in length-prefixed blocks.
 */
public class BitStreamEncoder extends LzwEncoderBase
{
    private static final int maxBlock = Byte.MAX_VALUE * 2 + 1;
    private int prefixLength = 1;
    private final int bufferLimit;
    private final byte[] buffer;
    private int bitCount;
    private int bitBuffer;
    private int bufferPos;
    private int mask;

    public BitStreamEncoder(OutputSink bufferProcessor, int maxCodeSize)
    {
        this(bufferProcessor, maxCodeSize, 1, 0);
    }

    protected BitStreamEncoder(OutputSink bufferProcessor, int maxCodeSize, int prefixLength, int decoderType)
    {
        super(bufferProcessor, maxCodeSize, decoderType);

        this.prefixLength = prefixLength;
        // The first prefixLength bytes are reserved for the block header, so payload positions run
        // from prefixLength up to bufferLimit.
        this.buffer = new byte[BitStreamEncoder.maxBlock + this.prefixLength];
        this.bufferPos = this.prefixLength;
        this.bufferLimit = this.buffer.length;
        this.mask = (1 << getCodeSize()) - 1;
    }

    protected byte[] initTable()
    {
        return this.buffer;
    }

    @Override
    public void flush(int endCode)
    {
        super.flush(endCode);

        int result = getEndCode();
        emitCode(result);

        if (this.bufferPos != this.prefixLength)
        {
            //flush bits
            if (this.bitCount != 0)
            {
                if (this.bufferPos < this.bufferLimit)
                {
                    // The last partial byte still fits, so it is appended and the block is written
                    // once with that byte included; when the block is full, the byte is sent
                    // separately by flushBits instead.
                    this.buffer[this.bufferPos++] = TypeHelper.toByte(Integer.valueOf(this.bitBuffer & 0xff), 9);
                    writeBlock(this.bufferPos - this.prefixLength);
                }
                else
                {
                    // write block
                    writeBlock(this.bufferPos - this.prefixLength);

                    // flush bits
                    flushBits();
                }
            }
            else
            {
                // write block
                writeBlock(this.bufferPos - this.prefixLength);
            }
        }
        else
        {
            //flush bits
            if (this.bitCount != 0)
            {
                flushBits();
            }
        }

        // write end mark
        writeEndMarker();

        getBufferProcessor().finish(endCode);
    }

    @Override
    protected void emitCode(int code)
    {
        // Masking drops any bits above the code size, which would otherwise land in the bit
        // positions of the codes written after this one.
        int maskedCode = code & this.mask;
        this.bitBuffer |= maskedCode << this.bitCount;
        this.bitCount += getCodeSize();

        while (this.bitCount >= Byte.SIZE)
        {
            if (this.bufferPos < this.bufferLimit)
            {
                this.buffer[this.bufferPos++] = TypeHelper.toByte(Integer.valueOf(this.bitBuffer & 0xff), 9);
                this.bitBuffer >>= Byte.SIZE;
                this.bitCount -= Byte.SIZE;
            }
            else
            {
                // write buffer
                writeBlock(this.bufferPos - this.prefixLength);
                // Only the position is reset here; the loop then stores the pending byte into the
                // emptied block on its next pass.
                this.bufferPos = this.prefixLength;
            }
        }
    }

    @Override
    protected void onCodeSizeChanged()
    {
        this.mask = (1 << getCodeSize()) - 1;
        super.onCodeSizeChanged();
    }

    /**
     * Writes block.
     */
    protected void writeBlock(int length)
    {
        // Sends length+1 bytes starting at index 0: the header byte followed by the payload.
        this.buffer[0] = TypeHelper.toByte(Integer.valueOf(length), 9);
        getBufferProcessor().write(this.buffer, length + 1);
    }

    /**
     * Writes end mark.
     */
    protected void writeEndMarker()
    {
        getBufferProcessor().write(new byte[1], 1);
    }

    /**
     * Flushes bits from bit buffer.
     */
    private void flushBits()
    {
        byte[] endMarker;
        if (this.prefixLength > 0)
        {
            endMarker = new byte[2];
            endMarker[0] = 1;
            endMarker[1] = TypeHelper.toByte(Integer.valueOf(this.bitBuffer & 0xff), 9);
        }
        else
        {
            endMarker = new byte[1];
            endMarker[0] = TypeHelper.toByte(Integer.valueOf(this.bitBuffer & 0xff), 9);
        }

        getBufferProcessor().write(endMarker, endMarker.length);
    }
}
