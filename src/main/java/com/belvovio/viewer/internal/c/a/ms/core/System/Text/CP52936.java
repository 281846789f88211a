/*
 * Exposes code page 52936 as an Encoding whose conversions are each done by a new CP52936Encoder
 * or CP52936Decoder. The encode, decode and count methods all call the converter with flush set to
 * true, so each call handles its input in full and leaves nothing pending. The array-returning
 * forms work in a scratch buffer sized by getMaxByteCount or getMaxCharCount, then copy out just
 * the length the converter reports.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Decoder;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoder;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;

/**
 * 52936 encoding
 */
public class CP52936 extends Encoding {

    /**
     * Passes 52936 to the Encoding constructor as this encoding's code page number.
     */
    public CP52936() {
        super(52936);
    }

    /**
     * Calculates the maximum number of bytes produced by encoding the specified number of characters.
     *
     * @param charCount The number of characters to encode.
     */
    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount"); //$NON-NLS-1$
        }
        // Allows four bytes per char plus six spare; 10 chars give 46. getBytes sizes its scratch
        // buffer with this, so it must cover everything CP52936Encoder can write for charCount
        // chars, including bytes written on flush.
        return charCount * 4 + 6;
    }

    /**
     * Calculates the maximum number of characters produced by decoding the specified number of bytes.
     *
     * @param byteCount The number of bytes to decode.
     */
    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount"); //$NON-NLS-1$
        }
        // Allows one char per byte plus one spare slot; 5 bytes give 6. getChars sizes its scratch
        // buffer with this, so the decoder's output for count bytes must fit in count + 1 chars.
        return byteCount + 1;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException("chars"); //$NON-NLS-1$
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException("index"); //$NON-NLS-1$
        }
        if (count < 0 || count > (chars.length - index)) {
            throw new ArgumentOutOfRangeException("count"); //$NON-NLS-1$
        }
        // Counts by running a complete encode with a new encoder, so the count matches what
        // getBytes writes for the same range.
        return getEncoder().getByteCount(chars, index, count, true);
    }

    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException("chars"); //$NON-NLS-1$
        }
        return getBytes(chars, 0, chars.length);
    }

    @Override
    public byte[] getBytes(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException("chars"); //$NON-NLS-1$
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException("charIndex"); //$NON-NLS-1$
        }
        if (charCount < 0 || charCount > (chars.length - charIndex)) {
            throw new ArgumentOutOfRangeException("charCount"); //$NON-NLS-1$
        }

        // For 2 chars the scratch buffer is 2 * 4 + 6 = 14 bytes, and only the len bytes written
        // are copied into the result.
        byte[] tmpBuff = new byte[getMaxByteCount(charCount)];
        int len = getBytes(chars, charIndex, charCount, tmpBuff, 0);
        byte[] buff = new byte[len];
        System.arraycopy(tmpBuff, 0, buff, 0, len);
        return buff;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        // Checks nothing itself and relies on the encoder's argument checks; the destination must
        // have room for the output from byteIndex on.
        return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes"); //$NON-NLS-1$
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException("index"); //$NON-NLS-1$
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException("count"); //$NON-NLS-1$
        }
        // A new decoder with flush true settles any incomplete sequence at the end of the range
        // within this count.
        return getDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public char[] getChars(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes"); //$NON-NLS-1$
        }
        return getChars(bytes, 0, bytes.length);
    }

    @Override
    public char[] getChars(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes"); //$NON-NLS-1$
        }
        if (index < 0 || bytes.length < index) {
            throw new ArgumentOutOfRangeException("byteIndex"); //$NON-NLS-1$
        }
        if (count < 0 || bytes.length < index + count) {
            throw new ArgumentOutOfRangeException("byteCount"); //$NON-NLS-1$
        }

        // The decoder fills at most count + 1 slots, and the returned len bounds the copy.
        char[] tmpBuff = new char[getMaxCharCount(count)];
        int len = getChars(bytes, index, count, tmpBuff, 0);
        char[] buff = new char[len];
        System.arraycopy(tmpBuff, 0, buff, 0, len);
        return buff;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // With flush true, the decoder finishes the whole range in this one call.
        return getDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    /**
     * For more information see base class documentation
     */
    @Override
    public Encoder getEncoder() {
        // A new encoder per call, so no encoder state is shared between callers of this instance.
        return new CP52936Encoder();
    }

    /**
     * For more information see base class documentation
     */
    @Override
    public Decoder getDecoder() {
        // A new decoder per call, so a partial byte sequence from one call never reaches the next.
        return new CP52936Decoder();
    }

}
