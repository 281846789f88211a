/*
 * Supplies LZW codes to the LzwDecoder base from a stream of length-prefixed chunks, assembling
 * them least-significant-bit first. codeSource pulls bytes from the current chunk and reads a new
 * chunk through readChunk when it runs out; a zero-length chunk makes it return the end code, and
 * a failed read returns the failure status. Before consuming each code it saves the bit state,
 * which lets readCode slide forward one bit at a time until it finds the clear code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StyleOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

public class StreamBitDecoder extends LzwDecoder
{
    private final OffsetStream streamContainer;
    private final int prefixSize;
    private byte[] chunkBuffer;
    private int bitBuffer;
    private int bitCount;
    private int bufferPos;
    private int mask;
    private int chunkLength;
    private int savedBits;
    private int savedBitCount;

    public StreamBitDecoder(OffsetStream streamContainer, int endCode)
    {
        this(streamContainer, endCode, 0, 1);
    }

    protected StreamBitDecoder(OffsetStream streamContainer, int endCode, int decoderType, int prefixSize)
    {
        super(endCode, decoderType);

        if (streamContainer == null)
        {
            throw new ArgumentNullException2("streamContainer");
        }

        this.streamContainer = streamContainer;
        this.prefixSize = prefixSize;
        // Holds 255 bytes plus the prefix; chunkLength and bufferPos start equal, so the first
        // codeSource call reads a chunk at once.
        this.chunkBuffer = new byte[Byte.MAX_VALUE * 2 + 1 + this.prefixSize];
        this.mask = (1 << getCodeSize()) - 1;
        this.chunkLength = this.prefixSize;
        this.bufferPos = this.prefixSize;
    }

    protected byte[] getBuffer()
    {
        return this.chunkBuffer;
    }

    protected void setBuffer(byte[] buffer)
    {
        this.chunkBuffer = buffer;
    }

    protected OffsetStream getStream()
    {
        return this.streamContainer;
    }

    @Override
    protected StyleOptions codeSource()
    {
        StyleOptions status = new StyleOptions();
        status.enabled = true;
        int result = getEndCode();

        while (this.bitCount < getCodeSize())
        {
            if (this.bufferPos < this.chunkLength)
            {
                this.bitBuffer |= TypeHelper.toInt(this.chunkBuffer[this.bufferPos++], 6) << this.bitCount;
                this.bitCount += Byte.SIZE;
            }
            else
            {
                StyleOptions chunkResult = readChunk().copy();
                if (!chunkResult.enabled)
                {
                    return chunkResult;
                }

                // A zero or negative length ends the loop with chunkLength left at that value, so
                // the code below is skipped and the end code is returned.
                this.chunkLength = chunkResult.level;
                if (this.chunkLength <= 0)
                {
                    break;
                }

                // readChunk stores data after the length byte at index 0, so the readable range is
                // shifted by prefixSize.
                this.chunkLength += this.prefixSize;
                this.bufferPos = this.prefixSize;
            }
        }

        if (this.chunkLength > 0)
        {
            // save previous state
            result = this.bitBuffer & this.mask;
            this.savedBits = this.bitBuffer;
            this.bitBuffer >>= getCodeSize();
            this.savedBitCount = this.bitCount;
            this.bitCount -= getCodeSize();
        }

        status.level = result;

        return status;
    }

    @Override
    protected StyleOptions readCode()
    {
        StyleOptions codeResult = codeSource().copy();
        // Stops at the clear code, at a failure or when no chunk data remains; any other value
        // makes it re-read one bit further on.
        while (this.chunkLength != 0 && codeResult.enabled && codeResult.level != getClearCode())
        {
            // step back by one bit and retry until the clear code is read
            restoreState();
            codeResult = codeSource().copy();
        }

        return codeResult;
    }

    protected void restoreState()
    {
        // restore saved state
        this.bitBuffer = this.savedBits;
        // Returning to the saved state and dropping one bit leaves the stream one bit past where
        // the rejected code began. Example: code size 9 with 12 bits buffered leaves 3 after the
        // read; the restore gives 11 bits shifted by one.
        this.bitBuffer >>= 1;
        this.bitCount = this.savedBitCount;
        this.bitCount--;
    }

    @Override
    protected void onCodeSizeChanged()
    {
        this.mask = (1 << getCodeSize()) - 1;
    }

    protected StyleOptions readChunk()
    {
        StyleOptions readingResult = new StyleOptions();
        readingResult.enabled = false;

        // The length byte goes to index 0 and the data to indices 1 to len; a short read of either
        // gives a disabled result with a message.
        if (this.streamContainer.readChunk(this.chunkBuffer, 0, 1) != 1)
        {
            readingResult.label = "Unexpected end of stream. Cannot decompress data.";
        }
        else
        {
            int len = TypeHelper.toInt(this.chunkBuffer[0], 6);
            readingResult.enabled = this.streamContainer.readChunk(this.chunkBuffer, 1, len) == len;

            if (readingResult.enabled)
            {
                readingResult.level = len;
            }
            else
            {
                readingResult.label = "Unexpected end of stream. Cannot decompress data.";
            }
        }

        return readingResult;
    }
}
