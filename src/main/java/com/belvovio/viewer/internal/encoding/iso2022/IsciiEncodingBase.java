/*
 * Each public call validates its array bounds, then builds a new encoder or decoder through
 * createEncoder or createDecoder and passes true as the last argument, so no encoder or decoder
 * object is kept between calls. The array-returning getBytes overloads encode into an oversized
 * scratch buffer and copy out only the bytes actually written.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.CodePageEncoding;

/**
 * Base code page encoding that checks its arguments and delegates to the encoder and decoder.
 */
class IsciiEncodingBase extends CodePageEncoding {

    /**
     * Initializes a new instance.
     *
     * @param codePage The code page ID.
     */
	IsciiEncodingBase(int codePage) {
        super(codePage);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        // An index equal to chars.length is accepted, so an empty range at the end of the array is
        // valid; the count bound is written as chars.length - index so the comparison cannot
        // overflow.
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException2("count");
        }

        return createEncoder().getByteCount(chars, index, count, true);
    }
    
    @Override
    public byte[] getBytes(char[] chars) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }

        // The scratch buffer allows six bytes per char, so three chars get an 18-byte buffer, and
        // only the length reported by the encoder is copied into the returned array.
        byte[] bytes = new byte[chars.length * 6];
        int length = getBytes(chars, 0, chars.length, bytes, 0);

        byte[] newBytes = new byte[length];
        System.arraycopy(bytes, 0, newBytes, 0, length);
        return newBytes;
    }

    @Override
    public byte[] getBytes(char[] chars, int charIndex, int charCount) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException2("charCount");
        }

        // Sized from charCount rather than chars.length, since only the requested slice is
        // encoded.
        byte[] bytes = new byte[charCount * 6];
        int length = getBytes(chars, charIndex, charCount, bytes, 0);

        byte[] newBytes = new byte[length];
        System.arraycopy(bytes, 0, newBytes, 0, length);
        return newBytes;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        return createEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
    }
    
    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (count < 0 || index + count > bytes.length) {
            throw new ArgumentOutOfRangeException2("count");
        }

        return createDecoder().getCharCount(bytes, index, count, true);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return createDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount < 0");
        }

        // One extra char is counted before multiplying by four, so a charCount of 10 gives 44.
        return ((charCount + 1) * 4);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount < 0");
        }

        // A byteCount of 0 gives 1, and a byteCount of 5 gives 6.
        return (byteCount + 1);
    }

}
