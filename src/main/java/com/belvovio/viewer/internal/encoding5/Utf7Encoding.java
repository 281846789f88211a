/*
 * Implements UTF-7 under code page 65000, passing every count and conversion to a Utf7CharEncoder
 * or Utf7ByteDecoder created fresh on each call. The allowOptionals flag goes only to the
 * char-to-byte side, and it also takes part in equals and hashCode. During decoding, an
 * unrecognised byte goes through a private fallback that returns the byte's unsigned value as a
 * char. Both constructors set the same name fields and that fallback, and they differ only in
 * allowOptionals.
 */
package com.belvovio.viewer.internal.encoding5;

import com.belvovio.viewer.internal.core.lib.ps.annotation.PublicApi;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.lib.ps.internal.decoders.AEncoder;
import com.belvovio.viewer.internal.core.lib.ps.internal.decoders.Utf7ByteDecoder;
import com.belvovio.viewer.internal.core.lib.ps.internal.encoders.ADecoder;
import com.belvovio.viewer.internal.core.lib.ps.internal.encoders.Utf7CharEncoder;

/*
 * Unicode (UTF-7) encoding, code page 65000.
 */

@PublicApi
public class Utf7Encoding extends EncodingBase {

    final static int UTF7_CODE_PAGE = 65000;
    /**
     * Passed only to Utf7CharEncoder, so it affects encoding and counting bytes but not decoding.
     */
    private boolean allowOptionals;

    public Utf7Encoding() {
        super(UTF7_CODE_PAGE);
        allowOptionals = false;
        GraphicsState = "utf-7";
        resourceLoaded = "Unicode (UTF-7)";
        bodyName = "utf-7";
        CrossPaintContext = true;
        isMailNewsDisplay = true;
        ItemCollection3 = "utf-7";
        windowsCodePage = 1200;

        // Set the fallbacks
        setDecoderFallback(new Utf7DecoderFallback());
    }

    public Utf7Encoding(boolean allowOptionals) {
        super(UTF7_CODE_PAGE);
        this.allowOptionals = allowOptionals;
        GraphicsState = "utf-7";
        resourceLoaded = "Unicode (UTF-7)";
        bodyName = "utf-7";
        CrossPaintContext = true;
        isMailNewsDisplay = true;
        ItemCollection3 = "utf-7";
        windowsCodePage = 1200;

        // Set the fallbacks
        setDecoderFallback(new Utf7DecoderFallback());
    }

    /**
     * Equality is by type alone, so every instance equals every other and hashes the same. This
     * lets Utf7Encoding.equals treat separately constructed encodings as equal.
     */
    private static class Utf7DecoderFallback extends DecoderFallback {

        @Override
        public int getMaxCharCount() {
            // Each fallback yields at most the one char built from the offending byte.
            return 1;
        }

        @Override
        public DecoderFallbackBuffer createFallbackBuffer() {
            return new Utf7DecoderFallbackBuffer();
        }

        @Override
        public boolean equals(Object value) {
            return value instanceof Utf7DecoderFallback;
        }

        @Override
        public int hashCode() {
            return Utf7DecoderFallback.class.hashCode();
        }
    }

    /**
     * remaining is -1 when idle, 1 after a fallback before its char is read, and 0 once the char
     * has been read.
     */
    private static class Utf7DecoderFallbackBuffer extends DecoderFallbackBuffer {
        private char fallbackChar = '\0';
        private int remaining = -1;
        private int fallbackLength;

        @Override
        public void reset() {
            remaining = -1;
        }

        @Override
        public int getRemaining() {
            return remaining > 0 ? remaining : 0;
        }

        @Override
        public boolean fallback(byte[] bytesUnknown, int index) {

            if (bytesUnknown == null) {
                throw new ArgumentNullException("bytesUnknown");
            }

            if (index < 0 || bytesUnknown.length < index) {
                throw new ArgumentOutOfRangeException("index");
            }

            // A new fallback is accepted only while remaining is negative. That happens after
            // reset, or after getNextChar has been called once past the supplied char.
            if (remaining >= 0) {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");
            }

            if (bytesUnknown.length != 1) {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");
            }

            fallbackChar = (char) (bytesUnknown[0] & 0xff);
            if (fallbackChar == '\0') {
                return false;
            }

            remaining = 1;
            fallbackLength = 1;
            return true;
        }

        @Override
        public char getNextChar() {
            // Starting from remaining 1, the first call returns fallbackChar and leaves 0. The
            // next call returns '\0' and drops remaining to -1, making the buffer idle again.
            if (remaining-- > 0) {
                return fallbackChar;
            }
            return '\0';
        }

        @Override
        public boolean movePrevious() {
            // After the char is read (remaining 0), one step back gives 1 and returns true; a
            // second step gives 2, which exceeds fallbackLength, and returns false. An idle buffer
            // stays at -1 and returns false.
            if (remaining >= 0) {
                remaining++;
            }
            return remaining >= 0 && remaining <= fallbackLength;
        }
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        Utf7CharEncoder encoder = new Utf7CharEncoder(allowOptionals, getEncoderFallback());
        return encoder.getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        Utf7CharEncoder encoder = new Utf7CharEncoder(allowOptionals, getEncoderFallback());
        return encoder.getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        Utf7ByteDecoder decoder = new Utf7ByteDecoder(getDecoderFallback());
        return decoder.getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        Utf7ByteDecoder decoder = new Utf7ByteDecoder(getDecoderFallback());
        return decoder.getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Decoder getDecoder() {
        return new Utf7Decoder(allowOptionals, getEncoderFallback());
    }

    @Override
    public Encoder2 getEncoder() {
        return new Utf7Encoder(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }
        // This allows three bytes per char plus two extra, e.g. 4 chars give 14 bytes.
        return charCount * 3 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }

        // An empty input still reports room for one char; otherwise each byte is allowed at most
        // one char.
        return (byteCount == 0) ? 1 : byteCount;
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Negating the base hash when allowOptionals is set makes the flag, which equals compares,
        // usually show up in the hash.
        return (allowOptionals) ? -hashCode : hashCode;
    }

    @Override
    public boolean equals(Object value) {
        // Code page is not compared; two instances are equal when allowOptionals and both
        // fallbacks match.
        Utf7Encoding that = (value instanceof Utf7Encoding) ? (Utf7Encoding) value : null;
        return that != null
                && allowOptionals == that.allowOptionals
                && getEncoderFallback().equals(that.getEncoderFallback())
                && getDecoderFallback().equals(that.getDecoderFallback());
    }

    @PublicApi
    private static class Utf7Decoder extends ADecoder {

        private Utf7Decoder(boolean allowOptions, EncoderFallback fallback) {
            super(new Utf7CharEncoder(allowOptions, fallback));
        }
    }

    @PublicApi
    private static class Utf7Encoder extends AEncoder {

        private Utf7Encoder(DecoderFallback fallback) {
            super(new Utf7ByteDecoder(fallback));
        }
    }
}
