/*
 * Exposes the escaped two-mode encoding as a whole-array text encoding built on HzGb2312Encoder
 * and HzGb2312Decoder. Each method checks its arguments, gets a new encoder or decoder and runs it
 * with flush set. As a result, the encoder closes an open ~{ run with ~}, and the decoder emits
 * '?' for a byte still held at the end of input. The array forms convert into a buffer sized by
 * getMaxByteCount or getMaxCharCount and copy out only the filled part.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class HzGb2312Encoding extends Encoding2 {

    /**
     * Initializes a new instance of the <see cref="HzGb2312Encoding"/> class.
     */
    public HzGb2312Encoding() {
        super(52936);
    }

    /**
     * Gets the max byte count for the chars count.
     *
     * @param charCount the chars count
     * @return the max byte count
     */
    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        // Four bytes per char cover a mode marker plus a two-byte form, and the six extra bytes
        // cover the closing ~} on flush with room to spare. For example, a one-byte char then a
        // two-byte char give 1 + 2 + 2 + 2 = 7 bytes against a limit of 14.
        return charCount * 4 + 6;
    }

    /**
     * Gets the max char count for the byte count.
     *
     * @param byteCount the bytes count
     * @return the max char count
     */
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // From a new decoder each byte yields at most one char, because a held ~ and the byte
        // after it give at most two chars. The added slot leaves room for the '?' that flush may
        // append.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        } else if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException2("index");
        } else if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException2("count");
        } else {
            // The count comes from a full encode with flush, so it includes every ~{ and ~}
            // marker, including the final ~} that closes an open two-byte run.
            return getEncoder().getByteCount(chars, index, count, true);
        }

    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        } else if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        } else if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException2("charCount");
        } else {
            // temp has the worst-case size, and the result array keeps only the bytes actually
            // written.
            byte[] temp = new byte[getMaxByteCount(count)];
            int bytes = getBytes(chars, index, count, temp, 0);
            byte[] result = new byte[bytes];
            System.arraycopy(temp, 0, result, 0, bytes);
            return result;
        }
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        } else if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index");
        } else if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException2("count");
        } else {
            // Marker pairs produce no chars, so the count can be far below the byte count. ~{
            // followed by one byte pair starting at 0x20 or above and then ~} is 6 bytes and 1
            // char, while a lone trailing ~ counts as one '?'.
            return getDecoder().getCharCount(bytes, index, count, true);
        }
    }

    @Override
    public char[] getChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        return getChars(bytes, 0, bytes.length);
    }

    @Override
    public char[] getChars(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        } else if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex");
        } else if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteCount");
        } else {
            char[] temp = new char[getMaxCharCount(count)];
            int chars = getChars(bytes, index, count, temp, 0);
            char[] result = new char[chars];
            System.arraycopy(temp, 0, result, 0, chars);
            return result;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // Each call starts in the one-byte mode with a new decoder, so input that begins inside a
        // two-byte run without its ~{ marker is read as one-byte chars.
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    /**
     * Gets the encoder.
     *
     * @return the encoder
     */
    @Override
    public Encoder getEncoder() {
        return new HzGb2312Encoder();
    }

    /**
     * Gets the decoder.
     *
     * @return the decoder
     */
    @Override
    public Decoder getDecoder() {
        return new HzGb2312Decoder();
    }
}
