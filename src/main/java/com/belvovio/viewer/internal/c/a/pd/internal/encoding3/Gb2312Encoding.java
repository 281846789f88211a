/*
 * Exposes GB table encoding and decoding as a whole-array text encoding built on Gb2312Encoder and
 * Gb2312Decoder. Every conversion checks its arguments, then asks getEncoder or getDecoder for a
 * new instance and runs it with flush set, so no lead byte or other state carries over between
 * calls. The array-returning forms size a temporary buffer from getMaxByteCount or
 * getMaxCharCount, convert into it, and copy out just the filled part.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Decoder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class Gb2312Encoding extends Encoding2 {

    /**
     * Initializes a new instance of the <see cref="Gb2312Encoding"/> class.
     */
    public Gb2312Encoding() {
        super(51936);
    }

    /**
     * Gets the maximum byte count.
     *
     * @param charCount the chars count
     * @return the maximum byte count
     */
    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        // Each char encodes to one or two bytes, so two bytes per char always covers the output
        // and the extra two leave slack; for example, 5 chars give a 12-byte limit.
        return charCount * 2 + 2;
    }

    /**
     * Gets the maximum char count.
     *
     * @param byteCount the byte count
     * @return the maximum char count
     */
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // The decoder writes at most one char per byte, and the '?' it appends on flush for a held
        // lead byte fits within this size.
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
            // With flush true, a new encoder encodes the range into a scratch buffer, so the count
            // equals the number of bytes getBytes would produce for the same range.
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
            // The buffer has the worst-case size and the encoded length is often smaller, so only
            // the first bytes entries are copied to the result.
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
            // The count includes the '?' for a trailing lead byte. For bytes {0x41, 0xB0}, 0x41
            // gives 'A', 0xB0 is held as a lead byte, and flush adds '?', for a count of 2.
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
        // Each call gets a new decoder, so a lead byte left at the end of one call is not joined
        // with the next call's first byte; flush turns it into '?' here instead.
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    /**
     * Gets the encoder.
     *
     * @return the encoder
     */
    @Override
    public Encoder getEncoder() {
        return new Gb2312Encoder();
    }

    /**
     * Gets the decoder.
     *
     * @return the decoder
     */
    @Override
    public Decoder getDecoder() {
        return new Gb2312Decoder();
    }
}
