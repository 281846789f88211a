/*
 * Converts between chars and UTF-16 bytes in either byte order, with the order chosen at
 * construction and kept for the object's lifetime. Every conversion builds a fresh Utf16Encoder or
 * Utf16Decoder from the stored bigEndian flag and the current fallback, so no partial state
 * survives between calls. Byte counts are exactly two bytes per char, and encoding checks that
 * count against the free space in the target array before writing. The constructors set the
 * identifying names and the code page, 1201 for big-endian and 1200 otherwise, and choose an
 * exception or a replacement fallback.
 */
package com.belvovio.viewer.internal.encoding4;

import com.belvovio.viewer.internal.compat.net.system.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.net.system.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.compat.net.system.array.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.compat.net.system.array.exceptions.DecoderExceptionFallback;
import com.belvovio.viewer.internal.decoding.DecoderAdapter;
import com.belvovio.viewer.internal.decoding.Utf16Decoder;
import com.belvovio.viewer.internal.encoding3.CodePageEncoding2;
import com.belvovio.viewer.internal.text.encoding.unicode.Utf16Encoder;
import com.belvovio.viewer.internal.text.encoding.unicode.WrappingEncoder;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public class Utf16Encoding extends CodePageEncoding2 {

    private static final class Utf16DecoderWrapper extends DecoderAdapter {

        public Utf16DecoderWrapper(boolean bigEndian, DecoderFallback decoderFallback) {
            super(new Utf16Decoder(bigEndian, decoderFallback));
        }
    }

    private static class Utf16EncoderWrapper extends WrappingEncoder {

        private Utf16EncoderWrapper(boolean bigEndian, EncoderFallback encoderFallback) {
            super(new Utf16Encoder(bigEndian, encoderFallback));
        }
    }

    /**
     * Selects the byte order used by every encoder, decoder and preamble this instance creates.
     */
    private boolean bigEndian;

    /**
     * When false, getPreamble returns an empty array.
     */
    private boolean emitBom;

    public Utf16Encoding() {
        this(false, true);
        this.bigEndian = false;
        this.emitBom = true;
    }

    public Utf16Encoding(boolean bigEndianByteOrder, boolean byteOrderMark) {
        this(bigEndianByteOrder, byteOrderMark, false);
    }

    public Utf16Encoding(boolean bigEndian, boolean byteOrderMark, boolean throwOnInvalid) {
        // With throwOnInvalid, invalid input raises an exception through DecoderExceptionFallback;
        // otherwise U+FFFD is substituted.
        super(bigEndian ? 1201 : 1200);
        if (throwOnInvalid) {
            setFallbacks(null, new DecoderExceptionFallback());
        } else {
            setFallbacks(null, new EncoderReplacementFallback("\ufffd"));
        }
        this.bigEndian = bigEndian;
        this.emitBom = byteOrderMark;
        if (bigEndian) {
            super.webName = "unicodeFFFE";
            super.alias = "Unicode (Big-Endian)";
            super.bodyName = "unicodeFFFE";
            super.browserSave = false;
            super.headerName = "unicodeFFFE";
        } else {
            super.webName = "utf-16";
            super.alias = "Unicode";
            super.bodyName = "utf-16";
            super.browserSave = true;
            super.headerName = "utf-16";
        }
        super.alternateCodePage = 1200;
    }

    // Returns the number of bytes required to encode a range of
    // characters in a character array.
    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }

        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException2("index", getResourceString("ArgRange_Array"));
        }

        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException2("count", getResourceString("ArgRange_Array"));
        }
        return getByteCountForChars(count);
    }

    @Override
    public int getByteCount(String s) {

        if (s == null) {
            throw new ArgumentNullException2("s");
        }

        return getByteCountForChars(s.length());
    }

    private int getByteCountForChars(int count) {
        // Fixed at two bytes per UTF-16 code unit; a surrogate pair is already two chars, so 3
        // chars always need 6 bytes.
        return count * 2;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount", "Non-negative number required.");
        }

        // Adds one char of headroom and shifts in long arithmetic, so 3 chars give 8; the result
        // is narrowed back to int.
        return (int) ((charCount + 1L) << 1);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes,
                        int byteIndex) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length) {
            throw new ArgumentOutOfRangeException2("charIndex", "ArgRange_Array");
        }
        if (charCount < 0 || charCount > chars.length - charIndex) {
            throw new ArgumentOutOfRangeException2("charCount", "ArgRange_Array");
        }

        if (byteIndex < 0 || byteIndex > bytes.length) {
            throw new ArgumentOutOfRangeException2("byteIndex", "ArgRange_Array");
        }

        // Free space is measured from byteIndex to the end of the caller's array, before the
        // empty-array swap below.
        int byteCount = bytes.length - byteIndex;

        // an empty array is swapped for a one-element array before encoding
        if (bytes.length == 0) {
            bytes = new byte[1];
        }

        return encodeChars(chars, charIndex, charCount, bytes, byteIndex, byteCount);
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes,
                        int byteIndex) {
        if (s == null) {
            throw new ArgumentNullException2("s");
        }

        // Does no checks of its own: it converts s with StringHelper.toCharArray and relies on the
        // array overload's checks.
        return getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    private int encodeChars(char[] chars, int charIndex, int charCount, byte[] bytes,
                            int byteIndex, int byteCount) {
        // Fails before anything is written when the target is too small: 4 chars need 8 bytes, so
        // 7 free bytes throw.
        int requiredByteCount = getByteCountForChars(charCount);
        if (byteCount < requiredByteCount) {
            throw new ArgumentException2(getResourceString("Arg_InsufficientSpace"));
        }

        new Utf16Encoder(this.bigEndian, getEncoderFallback()).encode(chars, charIndex, charCount, bytes, byteIndex);

        // Returns the computed two-per-char count rather than a value reported by the encoder.
        return requiredByteCount;
    }

    @Override
    public Decoder getDecoder() {
        return new Utf16EncoderWrapper(this.bigEndian, getEncoderFallback());
    }

    @Override
    public EncoderBase getEncoder() {
        return new Utf16DecoderWrapper(this.bigEndian, getDecoderFallback());
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index", getResourceString("ArgRange_Array"));
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException2("count", getResourceString("ArgRange_Array"));
        }
        return new Utf16Decoder(this.bigEndian, getDecoderFallback()).decode(bytes, index, count);
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount", "Non-negative number required.");
        }
        // Half the bytes rounded up, plus one: 5 bytes give 2 + 1 + 1 = 4 chars.
        return (int) ((byteCount >> 1) + (byteCount & 1) + 1L);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars,
                        int charIndex) {
        return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public String getString(byte[] bytes, int index, int count) {
        // An empty range returns before getCharCount validates the array and indexes.
        if (count == 0) {
            return StringHelper.empty;
        }

        // Sizes the output with a first decoding pass, then decodes a second time into that
        // exact-sized array.
        char[] chars = new char[this.getCharCount(bytes, index, count)];

        decodeBytes(bytes, index, count, chars, 0);

        return StringHelper.fromCharArray(chars);
    }

    private int decodeBytes(byte[] bytes, int byteIndex, int byteCount, char[] chars,
                            int charIndex) {
        return new Utf16Decoder(this.bigEndian, getDecoderFallback()).decode(bytes, byteIndex, byteCount, chars,
                charIndex);
    }

    @Override
    public byte[] getPreamble() {
        // FE FF marks big-endian and FF FE little-endian; each is U+FEFF written in its own byte
        // order.
        if (this.emitBom) {
            if (this.bigEndian) {
                return new byte[]{(byte) 0xfe, (byte) 0xff};
            }

            return new byte[]{(byte) 0xff, (byte) 0xfe};
        } else {
            return new byte[0];
        }
    }

}
