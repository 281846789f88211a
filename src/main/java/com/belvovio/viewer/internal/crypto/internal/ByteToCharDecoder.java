/*
 * Decodes a byte array into a char array through the inherited decoder, and copies bytes the
 * decoder rejects straight through as Latin-1 chars. Bytes one call leaves unconsumed are put in
 * front of the next call's bytes. That state lives in pendingCount and pendingBytes, so calls on
 * one instance must follow the byte order of the stream.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CoderResult;

class ByteToCharDecoder extends CharsetDecoderBase {

    /**
     * Number of bytes held back from the previous call; while it is zero, pendingBytes is not
     * read.
     */
    protected int pendingCount = 0;
    protected byte[] pendingBytes;

    ByteToCharDecoder(CharsetInfo info) {
        super(info);
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (chars == null || bytes == null) {
            throw new NullPointerException(chars == null ? "chars" : "bytes");
        }

        if (byteCount < 0 || charIndex < 0) {
            throw new IndexOutOfBoundsException(byteCount < 0 ? "byteCount" : "charIndex");
        }

        if (charIndex > chars.length || byteCount < 0 || byteCount > bytes.length + byteIndex) {
            throw new IndexOutOfBoundsException(charIndex > chars.length ? "charIndex" : "byteCount");
        }

        //prepare data
        int availableChars = chars.length - charIndex;
        CharBuffer charBuffer = CharBuffer.wrap(chars, charIndex, availableChars);
        ByteBuffer byteBuffer;
        // Leftover bytes go ahead of the new ones in a fresh buffer, e.g. 1 pending byte plus 4
        // new ones gives a 5-byte buffer. The rewind sets the position back to 0 after the puts.
        if (this.pendingCount > 0) {
            byteBuffer = ByteBuffer.allocate(this.pendingCount + byteCount);
            byteBuffer.put(this.pendingBytes);
            byteBuffer.put(bytes, byteIndex, byteCount);
            byteBuffer.rewind();
            this.pendingBytes = null;
        } else {
            byteBuffer = ByteBuffer.wrap(bytes, byteIndex, byteCount);
        }

        // decode
        CoderResult result = CoderResult.UNDERFLOW;
        CoderResult stepResult;
        while (byteBuffer.remaining() > 0 && charBuffer.remaining() > 0) {
            stepResult = this.decoder.decode(byteBuffer, charBuffer, false);
            if (stepResult.isUnderflow() || stepResult.isOverflow()) {
                break;
            } else if (stepResult.isMalformed() || stepResult.isUnmappable()) {
                // Pass undecodable bytes through as Latin-1 characters
                for (int skipped = stepResult.length(); skipped > 0 && charBuffer.remaining() > 0; --skipped) {
                    // Each rejected byte is consumed and written as the char with the same
                    // unsigned value, e.g. byte 0xE9 becomes U+00E9; the & 0xff stops negative
                    // bytes from sign-extending.
                    charBuffer.put((char) (byteBuffer.get() & 0xff));
                }
            } else {
                assert false;
            }
        }

        // Whatever the loop left unconsumed is saved for the next call, such as an incomplete
        // multi-byte sequence after an underflow or bytes that did not fit in chars.
        this.pendingCount = byteBuffer.remaining();
        if (this.pendingCount > 0) {
            this.pendingBytes = new byte[this.pendingCount];
            byteBuffer.get(this.pendingBytes);
        }

        if (result.isError()) {
            int length = result.length();
            this.pendingBytes = new byte[length];
            byteBuffer.position(byteBuffer.position() - length);
            byteBuffer.get(this.pendingBytes);
            this.pendingCount = length;
        }

        if (result.isOverflow()) {
            throw new IllegalArgumentException("Decode Overflow: insufficient space in the 'chars' array.");
        }

        // Counts only the chars written by this call, measured from charIndex.
        return availableChars - charBuffer.remaining();
    }
}
