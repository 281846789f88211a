/*
 * Decodes a byte stream chunk by chunk into a caller-supplied char array, using a charset decoder
 * that replaces malformed and unmappable input. Bytes the decoder cannot finish in one call, such
 * as a split multi-byte sequence, are kept in pendingBytes and put in front of the next call's
 * input, so one instance must receive its chunks in stream order. estimateCharCount sizes an
 * output array from the decoder's maxCharsPerByte.
 */
package com.belvovio.viewer.internal.codec2;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class StreamDecoder {

    private CharsetDecoder decoder;
    private int pendingCount = 0;
    private byte[] pendingBytes;

    public StreamDecoder(Charset encoding) {
        decoder = encoding.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
            throws CharacterCodingException {
        
        if (chars == null || bytes == null) {
            throw new NullPointerException((chars == null) ? "chars" : "bytes");
        }

        if (byteCount < 0 || charIndex < 0) {
            throw new IndexOutOfBoundsException((byteCount < 0) ? "byteCount" : "charIndex");
        }

        if (charIndex > chars.length || byteCount < 0 || (byteCount > bytes.length + byteIndex)) {
            throw new IndexOutOfBoundsException((charIndex > chars.length) ? "charIndex" : "byteCount");
        }
 
        // Output space runs from charIndex to the end of chars; the result is how much was filled,
        // so 10 free chars with 4 left returns 6.
        int charCount = chars.length - charIndex;
        CharBuffer cb = CharBuffer.wrap(chars, charIndex, charCount);
        
        ByteBuffer bb;
        if (pendingCount > 0) {
            // bytes left over from the previous call come first
            bb = ByteBuffer.allocate(pendingCount + byteCount);
            bb.put(pendingBytes);
            bb.put(bytes, byteIndex, byteCount);
            bb.rewind();
            pendingBytes = null;
        } else {
            bb = ByteBuffer.wrap(bytes, byteIndex, byteCount);
        }

        // endOfInput is false, so an incomplete trailing sequence stays in bb instead of being
        // reported as malformed.
        CoderResult res = decoder.decode(bb, cb, false);
    
        // Unread bytes are saved for the next call; three bytes of a four-byte character at the
        // end give pendingCount 3.
        pendingCount = bb.remaining();
        if (pendingCount > 0) {
            pendingBytes = new byte[pendingCount];
            bb.get(pendingBytes);
        }

        if (res.isError()) {
            int errorBytes = res.length();
            pendingBytes = new byte[errorBytes];
            bb.position(bb.position() - errorBytes);
            bb.get(pendingBytes);
            pendingCount = errorBytes;
        }

        if (res.isOverflow()) {
            throw new IllegalArgumentException(
                "Decode Overflow: insufficient space in the 'chars' array.");
        }

        return charCount - cb.remaining();
    }

    /**
     * Estimates the number of chars are decoded from the given number of bytes.
     *
     * @param numberOfBytes the number of bytes
     * @return The number of chars
     */
    public int estimateCharCount(int numberOfBytes) {
        assert(numberOfBytes >= 0);
        return (int) ((double) decoder.maxCharsPerByte() * numberOfBytes);
    }
}
