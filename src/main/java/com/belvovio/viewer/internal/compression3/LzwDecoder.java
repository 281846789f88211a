package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.c.a.n.internal.core.Settings;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.flags.TypeCast;

/**
 * Reads codes packed least-significant bit first from blocks, each a length byte followed by that
 * many data bytes.
 */
public class LzwDecoder extends LzwDecoder2
{

    private final int blockSize;

    private byte[] buffer;
    private final SegmentStream input;
    private int bitCount;
    private int bitBuffer;
    private int bufferPos;
    private int bufferLimit;
    private int codeMask;
    private int savedBits;
    private int savedCount;

    // creates instance of the class for decoding with default parameters
    // (early change == 0, block size == 1)
    public LzwDecoder(SegmentStream input, int maxInitBits)
    {
        this(input, maxInitBits, 0, 1);
    }

    protected LzwDecoder(SegmentStream input, int initialBits, int earlyChange, int blockSize)
    {
        super(initialBits, earlyChange);

        if (input == null)
            throw new ArgumentNullException("streamContainer");

        this.input = input;
        this.blockSize = blockSize;
        // Room for the header bytes plus at most 255 data bytes, the largest one-byte length.
        buffer = new byte[0xFF + this.blockSize];
        codeMask = (1 << getCurrentBits()) - 1;
        // Equal position and limit force a block read on the first call.
        bufferLimit = bufferPos = this.blockSize;
    }

    @Override
    protected Settings nextBits()
    {
        Settings result = new Settings();
        result.enabled = true;

        // Stays the end code when a zero-length terminator block is hit before enough bits arrive.
        int data = getEndCode();
        while (bitCount < getCurrentBits())
        {
            if (bufferPos < bufferLimit)
            {
                // Read byte into the buffer
                bitBuffer |= TypeCast.convertToInt(buffer[bufferPos++], 6) << bitCount;
                bitCount += 8;
            }
            else
            {
                // Read info about next block.
                Settings block = readBlock().duplicate();
                // A failed block read is returned as-is, carrying its message in label.
                if (block.enabled == false)
                {
                    return block;
                }
                // A zero-length block ends the data. bufferLimit becomes 0, and that also stops
                // readNextCode from retrying.
                bufferLimit = block.count;
                if (bufferLimit > 0)
                {
                    bufferLimit += blockSize;
                    bufferPos = blockSize;
                }
                else
                {
                    // Data Stream Terminator Detected.
                    break;
                }
            }
        }
        if (bufferLimit > 0)
        {
            // Select bytes we need from already read bits.
            data = bitBuffer & codeMask;
            // Saves the state before consuming the code so restoreBits can rewind it.
            savedBits = bitBuffer;
            bitBuffer >>= getCurrentBits();
            savedCount = bitCount;
            bitCount -= getCurrentBits();
        }

        result.count = data;
        return result;
    }

    /// <see cref="LzwDecoder2.readNextCode"/>
    @Override
    protected Settings readNextCode()
    {
        Settings status = nextBits().duplicate();


        // Any code other than the clear code is undone and the read retried one bit later, so this
        // loop slides through the bits until a clear code appears.
        while (bufferLimit != 0 && status.enabled && status.count != getClearCode())
        {
            restoreBits();
            status = nextBits().duplicate();
        }


        return status;
    }


    /// <summary>Restores bits to buffer</summary>
    protected void restoreBits()
    {
        // Rewinds to the saved state and then drops its lowest bit.
        bitBuffer = savedBits;
        bitBuffer >>= 1;
        bitCount = savedCount;
        bitCount -= 1;
    }

    // Updates the masks when var bits is changed.
    @Override
    protected void onBitsChanged()
    {
        codeMask = (1 << getCurrentBits()) - 1;
    }

    // Reads next block of codes to incoming buffer.
    protected Settings readBlock()
    {
        Settings result = new Settings();
        result.enabled = false;
        if (input.read(buffer, 0, 1) != 1)
        {
            result.label = "Unexpected end of stream. Cannot decompress data.";
            return result;
        }

        int blockLen = TypeCast.convertToInt(buffer[0], 6);
        // A short read is reported as end of stream, not as a partial block.
        if (input.read(buffer, 1, blockLen) == blockLen)
        {
            result.enabled = true;
            result.count = blockLen;
            return result;
        }

        result.label = "Unexpected end of stream. Cannot decompress data.";
        return result;
    }

}
