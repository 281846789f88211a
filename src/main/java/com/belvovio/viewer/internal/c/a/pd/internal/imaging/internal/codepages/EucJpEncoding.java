/*
 * Public entry point for code page 51932 that hands each conversion to a fresh EucJpEncoder or
 * EucJpDecoder with flush set, so no state carries over from one call to the next. The getBytes
 * and getChars overloads that return arrays allocate buffers from the max-count bounds, convert
 * into them, and then copy out only the written prefix. getByteCount and getCharCount get their
 * counts by running the same conversion into scratch buffers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codepages;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.Encoder2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;

public class EucJpEncoding extends TextEncodingFactory {
    public EucJpEncoding() {
        super(51932);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount");
        }
        // up to 2 encoded bytes per char, plus 2 spare bytes
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount");
        }
        // Each byte gives at most one char, plus one for a lead byte flushed at the end, so 3
        // bytes give a bound of 4.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("count");
        }

        // dummy encode
        return createEncoder().encodeCharsWithFlush(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }

        // Converts the whole array.
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // For 3 chars the buffer holds 8 bytes, and only the written count is copied into the
        // returned array.
        byte[] bytes = new byte[getMaxByteCount(count)];
        int written = getBytes(chars, index, count, bytes, 0);
        byte[] tmp = new byte[written];
        System.arraycopy(bytes, 0, tmp, 0, written);
        return tmp;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // A new encoder and flush true on every call, so the result never depends on earlier
        // calls.
        return createEncoder().encodeChars(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        // The decoder counts by decoding into a scratch buffer, so the count matches what getChars
        // writes for the same range.
        return createDecoder().getCharCountFlush(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        return getChars(bytes, 0, bytes.length);
    }

    @Override
    public char[] getChars(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        // As in getCharCount, the index may equal bytes.length, so an empty array yields no
        // chars.
        if (index < 0 || bytes.length < index) {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        if (count < 0 || bytes.length < index + count) {
            throw new ArgumentOutOfRangeException("byteCount");
        }

        // For 5 bytes the buffer holds 6 chars, and a trailing lone lead byte can use the extra
        // slot.
        char[] chars = new char[getMaxCharCount(count)];
        int written = getChars(bytes, index, count, chars, 0);
        char[] tmp = new char[written];
        System.arraycopy(chars, 0, tmp, 0, written);
        return tmp;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // A new decoder per call with flush set, so a lead byte whose trail falls in the next call
        // becomes the replacement char instead of being joined with it.
        return createDecoder().decode(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public Encoder2 createEncoder() {
        // Each call returns a new instance; streaming across buffers needs one kept encoder called
        // with flush false until the last buffer.
        return new EucJpEncoder();
    }

    @Override
    public Decoder createDecoder() {
        // Each call returns a new instance; to carry a lead byte across buffers, keep one decoder
        // and pass flush false until the last buffer.
        return new EucJpDecoder();
    }
}
