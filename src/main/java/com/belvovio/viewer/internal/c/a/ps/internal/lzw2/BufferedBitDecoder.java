/*
 * Reads LZW codes most significant bit first from byte chunks supplied by a ValueSource, serving
 * as the code source for LzwDecoder. readCode returns a FormatState whose flag and name carry the
 * reader's success or error, and whose size carries the code value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.lzw2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ReadChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ValueSource;

public class BufferedBitDecoder extends LzwDecoder {
    private final ValueSource reader;

    private byte[] buffer;
    private int bufferLength;
    private int bufferPos;
    private int bitBuffer;
    /**
     * 8 minus this value is the number of buffered bits not yet returned, so the starting value 8
     * means nothing is buffered.
     */
    private int bitsAvailable = Byte.SIZE;  // Byte.SIZE is 8

    public BufferedBitDecoder(ValueSource reader, int minCodeSize) {
        super(minCodeSize, 2);
        if (reader == null) {
            throw new ArgumentNullException("bufferReader");
        } else {
            this.reader = reader;
        }
    }

    @Override
    protected int toIndex(int c) {
        return c - 1;
    }

    @Override
    protected FormatState readCode() {
        bitsAvailable += codeSize();
        FormatState result = new FormatState();
        result.setFlag(true);

        // Loads whole bytes until at least codeSize bits are unread. For example, a 9-bit code
        // with nothing buffered moves the count from 8 to 17, loads two bytes and ends at 1, which
        // leaves 7 unread bits.
        while (bitsAvailable > 8) {
            if (bufferPos < bufferLength) {
                bitBuffer = (bitBuffer << 8) | (buffer[bufferPos++] & 255);
                bitsAvailable -= 8;
            } else {
                ReadChunk chunk = reader.read();
                // On a failed read the loop stops, and the code below is still built from the bits
                // at hand while the flag reports failure.
                if (chunk.status != 0) {
                    result.setFlag(false);
                    result.setName(chunk.error);
                    break;
                }
                buffer = chunk.data;
                bufferLength = chunk.length;
                bufferPos = 0;
            }
        }

        // Drops the 8 - bitsAvailable unread low bits and masks the result to the current code
        // width.
        result.setSize((bitBuffer >> (8 - bitsAvailable)) & codeMask());
        return result;
    }
}
