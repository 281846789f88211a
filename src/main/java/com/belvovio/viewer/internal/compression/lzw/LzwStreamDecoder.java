/*
 * Reads LZW codes most significant bit first from segments supplied by the reader and feeds them
 * to LzwDecoder2; a failed segment read becomes a failed code carrying the segment's tag as
 * message.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Options;
import com.belvovio.viewer.internal.c.a.e.a.imaging.TaggedBuffer;
import com.belvovio.viewer.internal.jpeg.decoder2.SegmentSource;
import com.belvovio.viewer.internal.ext.media.core.system.exceptions.ArgumentNullException2;

public class LzwStreamDecoder extends LzwDecoder2
{
    private final SegmentSource reader;
    private byte[] buffer;
    private int bitBuffer;
    private int bitCount = 8;
    private int bufferPos;
    private int bufferLength;
    private int codeMask;

    public LzwStreamDecoder(SegmentSource bufferReader, int codeSize)
    {
        super(codeSize, 2);
        if (bufferReader == null)
            throw new ArgumentNullException2("bufferReader");

        reader = bufferReader;
        codeMask = (1 << getCodeSize()) - 1;
    }

    @Override
    protected int adjustMaxCode(int maxCode)
    {
        return maxCode - 1;
    }

    @Override
    protected Options readCode()
    {
        // 8 - bitCount is the number of unread low bits in bitBuffer; for a 9-bit code from an
        // empty buffer bitCount becomes 17, two bytes are read, and the top 9 of those 16 bits are
        // returned, leaving 7 unread.
        bitCount += getCodeSize();
        Options code = new Options();
        code.enabled = true;
        while (bitCount > 8)
        {
            if (bufferPos < bufferLength)
            {
                bitBuffer = bitBuffer << 8 | (buffer[bufferPos++] & 0xFF);
                bitCount -= 8;
            }
            else
            {
                // local buffer exhausted: fetch the next segment
                TaggedBuffer result = reader.getFrameHeader().copy();
                if (result.length != 0)
                {
                    code.enabled = false;
                    code.name = result.tag;
                    break;
                }
                // The segment's offset field serves as its count of valid bytes.
                buffer = result.data;
                bufferLength = result.offset;
                bufferPos = 0;
            }
        }
        code.weight = (bitBuffer >> (8 - bitCount)) & codeMask;
        return code;
    }

    @Override
    protected void onCodeSizeChanged()
    {
        // Keeps the mask in step with width changes made through setCodeSize.
        codeMask = (1 << getCodeSize()) - 1;
    }
}
