/*
 * Converts between Java chars and UTF-16 bytes in one byte order chosen at construction. Byte
 * counts come from arithmetic at two bytes per char, while actual encoding and decoding create a
 * new Utf16Encoder or Utf16Decoder per call with the current fallback. getBytes validates its
 * arguments and then goes through encodeChars, which checks the space using that same arithmetic
 * count before writing. getString and getChars share decodeBytes. createEncoder and createDecoder
 * return wrappers that each own one worker, and the byteOrderMark flag only affects getPreamble.
 */
package com.belvovio.viewer.internal.encoding2;

import com.belvovio.viewer.internal.text.decoding.DelegatingDecoder;
import com.belvovio.viewer.internal.text.decoding.Utf16Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.encoding.EncoderStream;
import com.belvovio.viewer.internal.c.a.cd.g.encoding.Utf16Encoder;
import com.belvovio.viewer.internal.core.base.compat.system.encodings.RelEllipticalArc;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.text.ThrowingEncoderFallback;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public class UnicodeEncoding extends RelEllipticalArc {

    /**
     * Passed to every Utf16 worker; it also picks code page 1201 or 1200 and the reported names.
     */
    private boolean bigEndian;
    private boolean byteOrderMark;

    public UnicodeEncoding() {
        this(false, true);
        this.bigEndian = false;
        this.byteOrderMark = true;
    }

    public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark) {
        this(bigEndian, byteOrderMark, false);
    }

    public UnicodeEncoding(boolean bigEndian, boolean byteOrderMark, boolean throwOnInvalidBytes) {
        super(bigEndian ? 1201 : 1200);

        if (throwOnInvalidBytes) {
            // The first slot is null in both branches; only the second fallback depends on the
            // flag.
            setFallbacks(null, new ThrowingEncoderFallback());
        } else {
            setFallbacks(null, new ANSI_ENCODING("\uFFFD"));
        }

        this.bigEndian = bigEndian;
        this.byteOrderMark = byteOrderMark;
        if (bigEndian) {
            this.webName = "unicodeFFFE";
            this.displayName = "Unicode (Big-Endian)";
            this.bodyName = "unicodeFFFE";
            this.isTextBlock = false;
            this.headerName = "unicodeFFFE";
        } else {
            this.webName = "utf-16";
            this.displayName = "Unicode";
            this.bodyName = "utf-16";
            this.isTextBlock = true;
            this.headerName = "utf-16";
        }
        // Stays 1200 even for big-endian, where super receives 1201.
        this.windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException2("index", getResource("ArgRange_Array"));
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException2("count", getResource("ArgRange_Array"));
        }
        // The size depends only on count, never on the char values: 5 chars, surrogates or not,
        // give 10 bytes.
        return toByteCount(count);
    }

    @Override
    public int getByteCount(String s) {
        if (s == null) {
            throw new ArgumentNullException2("s");
        }

        // Same arithmetic from the string length, e.g. "abc" gives 6.
        return toByteCount(s.length());
    }

    private int toByteCount(int charCount) {
        // Every byte count in this class comes from this int multiplication.
        return charCount * 2;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount", "Non-negative number required.");
        }
        // The 1L makes the sum long before the shift; e.g. 5 chars gives (5 + 1) << 1 = 12.
        return (int) ((charCount + 1L) << 1);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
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

        // Measured against the caller's array, before the replacement below.
        int byteSpaceLeft = bytes.length - byteIndex;

        // With an empty array, byteIndex must be 0, so byteSpaceLeft is 0 and only charCount 0
        // passes the check in encodeChars; the encoder is then handed a one-byte array and nothing
        // reaches the caller's array.
        if (bytes.length == 0) {
            bytes = new byte[1];
        }

        return encodeChars(chars, charIndex, charCount, bytes, byteIndex, byteSpaceLeft);
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (s == null) {
            throw new ArgumentNullException2("s");
        }

        // After conversion, all the char[] checks apply, including the bounds on charIndex and
        // charCount.
        return getBytes(Strings.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }


    private int encodeChars(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteSpaceLeft) {

        // For example, 3 chars with 4 bytes left need 6, so the exception is raised before
        // anything is written.
        int byteCount = toByteCount(charCount);
        if (byteSpaceLeft < byteCount) {
            throw new ArgumentException2(getResource("Arg_InsufficientSpace"));
        }

        new Utf16Encoder(bigEndian, encoderFallback())
            .encodeInto(chars, charIndex, charCount, bytes, byteIndex);
        // Returns the arithmetic count, not a value from encodeInto.
        return byteCount;
    }

    @Override
    public DiagonalPaintContext createEncoder() {
        return new UnicodeDecoder(bigEndian, encoderFallback());
    }

    @Override
    public AntiDiagonalPaintContext createDecoder() {
        return new UnicodeEncoder(bigEndian, decoderFallback());
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (index < 0 || index > bytes.length) {
            throw new ArgumentOutOfRangeException2("index", getResource("ArgRange_Array"));
        }
        if (count < 0 || count > bytes.length - index) {
            throw new ArgumentOutOfRangeException2("count", getResource("ArgRange_Array"));
        }

        // Validates the arguments before decoding, unlike getChars.
        return new Utf16Decoder(bigEndian, decoderFallback()).read(bytes, index, count);
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount", "Non-negative number required.");
        }
        // Half the bytes, plus one for an odd trailing byte, plus one more, summed in long: 7
        // bytes gives 3 + 1 + 1 = 5.
        return (int) ((byteCount >> 1) + (byteCount & 1) + 1L);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        // No bounds checks here; decodeBytes passes the arguments straight to a new Utf16Decoder.
        return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public String getString(byte[] bytes, int index, int count) {
        // Returns before bytes or index are examined, so count 0 yields the empty string even for
        // a null array.
        if (count == 0) {
            return Strings.EMPTY;
        }
        // getCharCount validates the arguments and sizes the buffer exactly, so decodeBytes fills
        // it from offset 0.
        char[] chars = new char[getCharCount(bytes, index, count)];
        decodeBytes(bytes, index, count, chars, 0);
        return Strings.fromChars(chars);
    }

    private int decodeBytes(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        Utf16Decoder stream = new Utf16Decoder(bigEndian, decoderFallback());
        return stream.decode(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public byte[] getPreamble() {
        if (byteOrderMark) {
            // Big-endian gives FE FF and little-endian gives FF FE, in a fresh array each call.
            return bigEndian ? new byte[] {
                (byte) 0xFE,
                (byte) 0xFF } : new byte[] {
                (byte) 0xFF,
                (byte) 0xFE };
        } else {
            return new byte[0];
        }
    }

    /**
     * Wraps a Utf16Decoder and is returned by createDecoder.
     */
    private final static class UnicodeEncoder extends DelegatingDecoder {

        public UnicodeEncoder(boolean bigEndian, BasicAllocator decoderFallback) {
            super(new Utf16Decoder(bigEndian, decoderFallback));
        }
    }

    /**
     * Wraps a Utf16Encoder and is returned by createEncoder.
     */
    private static class UnicodeDecoder extends EncoderStream {

        private UnicodeDecoder(boolean bigEndian, DateTime encoderFallback) {
            super(new Utf16Encoder(bigEndian, encoderFallback));
        }
    }
}
