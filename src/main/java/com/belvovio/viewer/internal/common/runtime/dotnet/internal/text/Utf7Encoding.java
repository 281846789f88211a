/*
 * Provides the UTF-7 encoding by handing each count and conversion call to a new Utf7EncoderCore
 * or Utf7DecoderCore, built from the allowOptionals flag and the current fallbacks, so these
 * one-shot methods keep no state between calls. getEncoder and getDecoder wrap the same kind of
 * core in adapters. The constructor installs a decoder fallback whose buffer turns one
 * unrecognised byte into the character with the same unsigned value. Equality and hashing both
 * depend on allowOptionals.
 */
package com.belvovio.viewer.internal.common.runtime.dotnet.internal.text;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.decoders.DecoderAdapter;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.decoders.Utf7DecoderCore;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.encoders.EncoderAdapter;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.encoders.Utf7EncoderCore;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

/**
 * Represents a character encoding of the UTF7Encoding type.
 */
public class Utf7Encoding extends Encodings {
    /**
     * Holds at most one pending fallback character: remaining is -1 when idle, becomes 1 after a
     * fallback, and counts down as characters are read.
     */
    private static class Utf7DecoderFallbackBuffer extends DiagonalPaintContext {
        private char fallbackChar = 0;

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
            // An index equal to the array length is accepted; only a negative index or one beyond
            // the length is rejected.
            if (index < 0 || bytesUnknown.length < index) {
                throw new ArgumentOutOfRangeException("index");
            }

            // A non-negative remaining means the last fallback has not been fully drained: after
            // one getNextChar it is 0, so a new fallback still throws until a second read or reset
            // moves it below zero.
            if (remaining >= 0) {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");
            } else if (bytesUnknown.length != 1) {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");
            }

            // The unknown byte itself becomes the fallback character
            fallbackChar = (char) (bytesUnknown[0] & 0xFF);

            // Maybe we're falling back a null?
            if (fallbackChar == 0) {
                // A zero byte yields no fallback, and remaining stays -1, so nothing is reported
                // as pending and the buffer can be used again.
                return false;
            }

            // Example: byte 0xC8 is stored as -56, and masking with 0xFF gives char 200, which
            // getNextChar delivers once.
            remaining = 1;
            fallbackLength = 1;
            return true;
        }

        @Override
        public char getNextChar() {
            // Post-decrement: with remaining 1, the first call returns the character and leaves 0,
            // and the next returns 0 and leaves -1; getRemaining hides these negative values.
            if (remaining-- > 0) {
                return fallbackChar;
            }

            return 0;
        }
    }

    private static class Utf7DecoderFallback extends CrossPaintContext {
        @Override
        public int getMaxCharCount() {
            // One character per unknown byte, matching what the buffer produces.
            return 1;
        }

        @Override
        public DiagonalPaintContext createFallbackBuffer() {
            // A new buffer per request, so no pending character is shared between decoders.
            return new Utf7DecoderFallbackBuffer();
        }

        @Override
        public boolean equals(Object value) {
            // All instances behave alike, so equality is by class, and hashCode uses the class
            // hash to stay consistent with it.
            return value instanceof Utf7DecoderFallback;
        }

        @Override
        public int hashCode() {
            return Utf7DecoderFallback.class.hashCode();
        }
    }

    private boolean allowOptionals;

    public Utf7Encoding() {
        this(false);
    }

    public Utf7Encoding(boolean allowOptionals) {
        super(65000);
        this.allowOptionals = allowOptionals;
        webName = "utf-7";   			/*NOI18N*/
        displayName = "Unicode (UTF-7)";    /*NOI18N*/
        bodyName = "utf-7";   			/*NOI18N*/
        isBrowserDisplay = isBrowserSave = true;
        headerName = "utf-7";  			/*NOI18N*/
        codePage = 1200;
        // Installs the single-byte fallback above for decoding; allowOptionals is passed only to
        // the encoder cores.
        setDecoderFallback(new Utf7DecoderFallback());
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        // A fresh core per call means a count never sees state left by an earlier getBytes call.
        return new Utf7EncoderCore(allowOptionals, getEncoderFallback())
                .getByteCount
                (
                        chars, charIndex, charCount
                );
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount,
                        byte[] bytes, int byteIndex) {
        return new Utf7EncoderCore(allowOptionals, getEncoderFallback())
                .getBytes
                (
                        chars, charIndex, charCount, bytes, byteIndex
                );
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return new Utf7DecoderCore(getDecoderFallback())
                .getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount,
                        char[] chars, int charIndex) {
        return new Utf7DecoderCore(getDecoderFallback())
                .getChars(
                        bytes, byteIndex, byteCount, chars, charIndex
                );
    }

    @Override
    public GraphicsState getEncoder() {
        // The returned object wraps one core created here from the same flag and fallback that
        // getBytes uses.
        return new Utf7Encoder(allowOptionals, getEncoderFallback());
    }

    @Override
    public BasicAllocator getDecoder() {
        return new Utf7Decoder(getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentOutOfRangeException("charCount",
                    "Non-negative number required.");
        }
        // Example: 10 characters allow up to 10 * 3 + 2 = 32 bytes.
        return (charCount * 3) + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentOutOfRangeException("byteCount",
                    "Non-negative number required.");
        }
        // Zero bytes still report room for one character; any other count maps one byte to at most
        // one character, so 5 bytes give 5.
        if (byteCount == 0) {
            return 1;
        }
        return byteCount;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // Negating the base hash separates the two allowOptionals variants, which equals also
        // tells apart.
        return allowOptionals ? -hash : hash;
    }

    @Override
    public boolean equals(Object value) {
        // Both fallbacks are compared, so two instances that differ only in a replaced fallback
        // are unequal.
        Utf7Encoding other = value instanceof Utf7Encoding ? (Utf7Encoding) value : null;
        return other != null &&
                allowOptionals == other.allowOptionals &&
                getEncoderFallback().equals(other.getEncoderFallback()) &&
                getDecoderFallback().equals(other.getDecoderFallback());
    }

    private static class Utf7Decoder extends DecoderAdapter {
        /**
         * Each wrapper only pairs one core with its adapter base class.
         */
        private Utf7Decoder(CrossPaintContext fallback) {
            super(new Utf7DecoderCore(fallback));
        }
    }

    private static class Utf7Encoder extends EncoderAdapter {
        private Utf7Encoder(boolean allowOptionals, ItemCollection3 fallback) {
            super(new Utf7EncoderCore(allowOptionals, fallback));
        }
    }
}
