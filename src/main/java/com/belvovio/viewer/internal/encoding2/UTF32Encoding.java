/*
 * Converts between Java char sequences and 32-bit code units in either byte order. The order is
 * fixed in the constructor, and every call passes it, with the matching fallback, to a new
 * Utf32Encoder or Utf32Decoder. Counting and converting are separate calls that each build their
 * own worker, so no conversion state carries from one call to the next. createEncoder and
 * createDecoder instead return wrappers that each keep one worker. The bigEndian and byteOrderMark
 * flags also drive the preamble, the reported names, equality and the hash code.
 */
package com.belvovio.viewer.internal.encoding2;

import com.belvovio.viewer.internal.text.decoding.DelegatingDecoder;
import com.belvovio.viewer.internal.text.decoding.Utf32Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.encoding.EncoderStream;
import com.belvovio.viewer.internal.c.a.cd.g.encoding.Utf32Encoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class UTF32Encoding extends ItemCollection3 {

    /**
     * Byte order fixed at construction; it picks the base code page, 12001 or 12000, and is passed
     * to every worker created later.
     */
    private boolean bigEndian;
    /**
     * Only getPreamble, equals and hashCode read this flag; it is not passed to any worker.
     */
    private boolean byteOrderMark;

    public UTF32Encoding() {
        this(false, true, false);
    }

    public UTF32Encoding(boolean bigEndian, boolean byteOrderMark) {
        this(bigEndian, byteOrderMark, false);
    }

    public UTF32Encoding(boolean bigEndian, boolean byteOrderMark, boolean throwOnInvalidCharacters) {
        super(bigEndian ? 12001 : 12000);
        this.bigEndian = bigEndian;
        this.byteOrderMark = byteOrderMark;

        // The flag only selects which fallback pair is installed; the workers later receive it
        // through encoderFallback() and decoderFallback().
        if (throwOnInvalidCharacters) {
            setFallbacks(DateTime.replacement(), BasicAllocator.replacement());
        } else {
            setFallbacks(new PairOperands("\uFFFD"), new ANSI_ENCODING("\uFFFD"));
        }

        if (bigEndian) {
            this.webName = "utf-32BE";
            this.displayName = "UTF-32 (Big-Endian)";
            this.bodyName = "utf-32BE";
            this.headerName = "utf-32BE";
        } else {
            this.webName = "utf-32";
            this.displayName = "Unicode (UTF-32)";
            this.bodyName = "utf-32";
            this.headerName = "utf-32";
        }
        // Set to 12000 for both byte orders, unlike the code page passed to super.
        this.windowsCodePage = 12000;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {

        if (chars == null) {
            throw new ArgumentNullException2("chars");
        }
        // index may equal chars.length, so an empty tail is accepted; count is checked against the
        // remaining length by subtraction, which cannot overflow the way index + count could.
        if (index < 0 || index > chars.length) {
            throw new ArgumentOutOfRangeException2("index", getResource("ArgRange_Array"));
        }
        if (count < 0 || count > chars.length - index) {
            throw new ArgumentOutOfRangeException2("count", getResource("ArgRange_Array"));
        }
        // The byte count is whatever the encoder reports after a full pass over the range.
        return new Utf32Encoder(bigEndian, encoderFallback()).encode(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {

        // Space is measured from byteIndex to the end of bytes; getByteCount then validates and
        // sizes the chars, so each call encodes the input once to count and once to write.
        int byteLength = bytes.length - byteIndex;
        int byteCount = getByteCount(chars, charIndex, charCount);


        // When fewer bytes remain than needed, nothing is written and the exception is raised.
        if (byteLength < byteCount) {
            throw new ArgumentException2(getResource("Arg_InsufficientSpace"));
        }
        new Utf32Encoder(bigEndian, encoderFallback())
            .encodeInto(chars, charIndex, charCount, bytes, byteIndex);
        // Returns the count computed above, not a value from encodeInto.
        return byteCount;
    }

    @Override
    public DiagonalPaintContext createEncoder() {
        return new UTF32Decoder(bigEndian, encoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException2("charCount", "Non-negative number required.");
        }

        // One extra char of room at four bytes each: 3 chars gives (3 + 1) * 4 = 16.
        return (charCount + 1) * 4;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException2("byteCount", "Non-negative number required.");
        }

        // Integer division, e.g. 8 bytes gives 8 / 2 + 2 = 6 chars.
        return (byteCount / 2) + 2;
    }

    @Override
    public byte[] getPreamble() {
        if (byteOrderMark) {
            // New Java arrays are zero-filled, so big-endian yields 00 00 FE FF and little-endian
            // yields FF FE 00 00.
            byte[] preamble = new byte[4];
            if (bigEndian) {
                preamble[2] = ((byte) 0xFE);
                preamble[3] = ((byte) 0xFF);
            } else {
                preamble[0] = ((byte) 0xFF);
                preamble[1] = ((byte) 0xFE);
            }

            return preamble;
        } else {
            // A new empty array is returned on each call when the flag is off.
            return new byte[0];
        }
    }

    @Override
    public boolean equals(Object value) {
        // Any value that is not a UTF32Encoding, including null, leaves that null, so the result
        // is false.
        UTF32Encoding that = (value instanceof UTF32Encoding) ? (UTF32Encoding) value : null;

        return that != null
            && codePage == that.codePage
            && bigEndian == that.bigEndian
            && byteOrderMark == that.byteOrderMark
            && super.equals(value);
    }

    @Override
    public int hashCode() {
        // Equal instances share both flags, so XORing these masks keeps the hash consistent with
        // equals wherever super.hashCode is.
        return super.hashCode()
            ^ (bigEndian ? 0x1F : 0)
            ^ (byteOrderMark ? 0x3F : 0);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        Utf32Decoder stream = new Utf32Decoder(bigEndian, decoderFallback());
        return stream.read(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        Utf32Decoder stream = new Utf32Decoder(bigEndian, decoderFallback());
        return stream.decode(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public AntiDiagonalPaintContext createDecoder() {
        return new UTF32Encoder(bigEndian, decoderFallback());
    }

    /**
     * Wraps a Utf32Encoder despite its name; createEncoder returns it, so the char-to-byte
     * direction lives here.
     */
    private static class UTF32Decoder extends EncoderStream {

        private UTF32Decoder(boolean bigEndian, DateTime encoderFallback) {
            super(new Utf32Encoder(bigEndian, encoderFallback));
        }
    }

    /**
     * Wraps a Utf32Decoder and is what createDecoder returns.
     */
    private final static class UTF32Encoder extends DelegatingDecoder {

        public UTF32Encoder(boolean bigEndian, BasicAllocator decoderFallback) {
            super(new Utf32Decoder(bigEndian, decoderFallback));
        }
    }
}
