/*
 * Converts between chars and UTF-7 bytes by building a fresh encoder or decoder core for each
 * call, passing allowOptionalChars only to the encoder side. The constructor installs a decoder
 * fallback that turns an undecodable byte back into the one char with the same value. A zero byte
 * gets no fallback char. getEncoder and getDecoder wrap one core each for use across calls, and
 * equality rests on the option flag and both fallbacks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class Utf7Encoding extends TextEncodingFactory
{
    static final int CODE_PAGE = 65000;

    /**
     * Given only to encoder cores, so decoding does not depend on it.
     */
    private boolean allowOptionalChars;

    /**
     * Creates new instance of UTF-7 encoding with default parameters
     */
    public Utf7Encoding()
    {
        this(false);
    }

    /**
     * Creates new instance of UTF-7 encoding
     *
     * @param allowOptionalChars Allow optional characters in encoding.
     */
    public Utf7Encoding(boolean allowOptionalChars)
    {
        super(CODE_PAGE);

        this.allowOptionalChars = allowOptionalChars;
        bodyName = "utf-7";
        encodingName = "Unicode (UTF-7)";
        headerName = "utf-7";
        isMailNewsDisplay = true;
        isMailNewsSave = true;
        webName = "utf-7";
        windowsCodePage = 1200;
        // Only the decoder fallback is set here; the encoder fallback is whatever the base
        // constructor left.
        setDecoderFallback(new Utf7DecoderFallback());
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        return new com.belvovio.viewer.internal.pdf.internal.imaging.internal.encoding.Utf7EncoderCore(allowOptionalChars, this.getEncoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        return new com.belvovio.viewer.internal.pdf.internal.imaging.internal.encoding.Utf7EncoderCore(allowOptionalChars, this.getEncoderFallback())
            .getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        return new com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.Utf7DecoderCore(this.getDecoderFallback())
            .getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        return new com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.Utf7DecoderCore(this.getDecoderFallback())
            .getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Encoder2 getEncoder()
    {
        return new Utf7Encoder(allowOptionalChars, this.getEncoderFallback());
    }

    @Override
    public Decoder getDecoder()
    {
        return new Utf7Decoder(this.getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if ( charCount < 0 )
        {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }

        // Up to three bytes per char plus two, e.g. 4 chars give 4 * 3 + 2 = 14 bytes.
        return charCount * 3 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if ( byteCount < 0 )
        {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }

        // At most one char per byte, but never below 1, so an empty input still reports room for
        // one char.
        return (byteCount == 0) ? 1 : byteCount;
    }

    @Override
    public int hashCode()
    {
        int val = super.hashCode();
        // Negation separates instances that differ only in allowOptionalChars, except when the
        // base hash is 0 or Integer.MIN_VALUE, which negate to themselves.
        return allowOptionalChars ? -val : val;
    }

    @Override
    public boolean equals(Object value)
    {
        // The code page is not compared; the type, the option flag and both fallbacks decide
        // equality.
        Utf7Encoding that = (value instanceof Utf7Encoding) ? (Utf7Encoding)value : null;

        return (that != null)
            && (allowOptionalChars == that.allowOptionalChars)
            && this.getEncoderFallback().equals(that.getEncoderFallback())
            && this.getDecoderFallback().equals(that.getDecoderFallback());
    }

    @MarkerAttribute
    private static class Utf7Encoder extends com.belvovio.viewer.internal.pdf.internal.imaging.internal.encoding.CoreBasedEncoder
    {
        private Utf7Encoder(boolean allowOptionalChars, EncoderFallback encoderFallback)
        {
            super(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.encoding.Utf7EncoderCore(allowOptionalChars, encoderFallback));
        }
    }

    @MarkerAttribute
    private static class Utf7Decoder extends com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.CoreBasedDecoder
    {
        private Utf7Decoder(DecoderFallback decoderFallback)
        {
            super(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.Utf7DecoderCore(decoderFallback));
        }
    }

    /**
     * Stateless factory whose buffers hand back an unknown byte as a char.
     */
    private static class Utf7DecoderFallback extends DecoderFallback
    {
        @Override
        public int getMaxCharCount()
        {
            // Each fallback yields exactly one char, matching the single-byte rule enforced by the
            // buffer.
            return 1;
        }

        @Override
        public DecoderFallbackBuffer createFallbackBuffer()
        {
            return new Utf7DecoderFallbackBuffer();
        }

        @Override
        public boolean equals(Object value)
        {
            // Any two instances are equal, and the hash comes from the class alone, so equal
            // fallbacks always hash alike.
            return value instanceof Utf7DecoderFallback;
        }

        @Override
        public int hashCode()
        {
            return Utf7DecoderFallback.class.hashCode();
        }
    }

    /**
     * remaining is -1 while idle, 1 before the fallback char is read, 0 just after, and goes more
     * negative on further reads; length stays 1 once a fallback has run.
     */
    private static class Utf7DecoderFallbackBuffer extends DecoderFallbackBuffer
    {
        private char fallbackChar ='\0';
        private int remaining = -1;
        private int length;

        @Override
        public void reset()
        {
            remaining = -1;
        }

        @Override
        public int getRemaining()
        {
            // Clamps the idle and overrun values to zero for callers.
            return (remaining > 0) ? remaining : 0;
        }

        @Override
        public boolean fallback(byte[] bytesUnknown, int index)
        {
            if ( null == bytesUnknown )
            {
                throw new ArgumentNullException("bytesUnknown");
            }
            if ( index < 0 || bytesUnknown.length < index )
            {
                throw new ArgumentOutOfRangeException("index");
            }

            // A new fallback may start only while idle: after reset, or once getNextChar has run
            // past the end, e.g. remaining 1 -> 0 -> -1.
            if ( remaining >= 0 )
            {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Can't have recursive fallbacks");
            }

            if ( bytesUnknown.length != 1 )
            {
                throw new ArgumentException("[UTF7DecoderFallbackBuffer.Fallback] Only possible fallback case should be 1 unknown byte");
            }

            // The unknown byte itself becomes the fallback character; a zero byte gives no fallback
            fallbackChar = (char)(bytesUnknown[0] & 0xFF);
            // The & 0xFF above maps bytes 0x80 to 0xFF to chars U+0080 to U+00FF instead of
            // sign-extending them; on this false path remaining stays -1, so the buffer is still
            // idle.
            if ('\0'  == fallbackChar )
            {
                return false;
            }

            remaining = 1;
            length = 1;

            return true;
        }

        @Override
        public char getNextChar()
        {
            // Post-decrement: the first call after a fallback returns the char and leaves
            // remaining at 0; each later call returns '\0' and keeps counting down.
            return remaining-- > 0 ? fallbackChar : '\0';
        }

        @Override
        public boolean movePrevious()
        {
            // Idle buffers stay at -1 and return false; after the char is read, remaining goes 0
            // -> 1 and true is returned, while a second step gives 2, above length, so false.
            if ( remaining >= 0 ) remaining++;
            return remaining >= 0 && remaining <= length;
        }
    }
}
