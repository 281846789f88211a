/*
 * Converts between chars and bytes by creating a new JisX0208Encoder or ShiftJisDecoder2 for every
 * conversion, so no shift or lead-byte state carries from one call to the next. Each public method
 * checks its arguments first. It then either counts output through the one-shot encode or decode
 * overload, or writes into a caller's buffer. The getBytes and getChars variants size a scratch
 * array with getMaxByteCount or getMaxCharCount, convert into it, and copy out exactly the
 * produced length. Every conversion passes flush as true, so pending state is closed off at the
 * end of each call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

/**
 * EucJp encoding.
 */
public class EucJpEncoding extends Encoding2 {

    public EucJpEncoding() {
        super(51932);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");

        // Worst case of two bytes per char plus two spare bytes; for example 5 chars allow 12
        // bytes. getBytes relies on this bound to size its scratch buffer.
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");

        // One spare char on top of one char per byte, since ShiftJisDecoder2 emits at most one
        // char per input byte, a lone lead byte at flush included; for example 6 bytes allow 7
        // chars.
        return byteCount + 1;
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        // charIndex may equal chars.length, which together with a charCount of 0 describes an
        // empty range.
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("index");
        // Comparing against chars.length - charIndex avoids forming the sum charIndex + charCount.
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("count");
        // Convert the characters.
        return this.createEncoder().encode(chars, charIndex, charCount, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int charIndex, int charCount) {
        if (chars == null)
            throw new ArgumentNullException("chars");
        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount");
        // Perform the conversion into a large-enough buffer.
        byte[] temp = new byte[this.getMaxByteCount(charCount)];
        // Writes from offset 0; the returned count is how many leading bytes of temp are filled,
        // at most the getMaxByteCount bound.
        int len = this.encode(chars, charIndex, charCount, temp, 0);
        // Make a smaller output buffer and return it to the caller.
        byte[] result = new byte[len];
        System.arraycopy(temp, 0, result, 0, len);
        return result;
    }

    @Override
    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // Argument checks are left to the fresh encoder, and the bytes array must already be large
        // enough for the output.
        return this.createEncoder().encode(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount) {
        // Counts the chars the bytes would decode to; the fresh ShiftJisDecoder2 checks the same
        // ranges again in its own counting overload.
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("index");
        if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        // Do the conversion
        return this.createDecoder().decode(bytes, byteIndex, byteCount, true);
    }

    @Override
    public char[] getChars(byte[] bytes) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        return this.getChars(bytes, 0, bytes.length);
    }

    @Override
    public char[] getChars(byte[] bytes, int byteIndex, int byteCount) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");
        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");
        if (byteCount < 0 || bytes.length < byteIndex + byteCount)
            throw new ArgumentOutOfRangeException("byteCount");
        // Perform the conversion into a large-enough buffer.
        char[] temp = new char[this.getMaxCharCount(byteCount)];
        // The decoded length is often shorter than temp, for example when two bytes form one char,
        // so only len chars are copied.
        int len = this.decode(bytes, byteIndex, byteCount, temp, 0);
        // Make a smaller output buffer and return it to the caller.
        char[] result = new char[len];
        System.arraycopy(temp, 0, result, 0, len);
        return result;
    }

    @Override
    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // The new ShiftJisDecoder2 validates the ranges itself and, with flush true, turns a
        // trailing lead byte into one char before returning.
        return this.createDecoder().decode(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public Encoder createEncoder() {
        // A new instance on every call, which keeps the conversion methods above free of shared
        // state.
        return new JisX0208Encoder();
    }

    @Override
    public Decoder createDecoder() {
        return new ShiftJisDecoder2();
    }
}
