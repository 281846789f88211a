/*
 * Converts between chars and UTF-8 bytes by building a fresh encoder or decoder core for each call
 * with the instance's current fallback, so nothing from one call reaches the next. getEncoder and
 * getDecoder wrap one core each for piecewise use. The constructor picks exception or standard
 * safe fallbacks for both directions at once. emitBom only changes what getPreamble returns and
 * what equals compares.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class Utf8Encoding extends TextEncodingFactory
{
    static final int CODE_PAGE = 65001;

    private boolean emitBom;

    /**
     * Creates new instance of UTF-8 encoding with default parameters
     */
    public Utf8Encoding()
    {
        // No preamble, and invalid input handled by the non-throwing fallbacks.
        this(false, false);
    }

    /**
     * Creates new instance of UTF-8 encoding
     *
     * @param emitBom Emit BOM prefix
     */
    public Utf8Encoding(boolean emitBom)
    {
        this(emitBom, false);
    }

    /**
     * Creates new instance of UTF-8 encoding
     *
     * @param emitBom            Emit BOM prefix
     * @param throwOnInvalidBytes Throw on invalid bytes
     */
    public Utf8Encoding(boolean emitBom, boolean throwOnInvalidBytes)
    {
        super(CODE_PAGE);

        this.emitBom = emitBom;
        // Both directions switch together: either both throw on bad input or both use the standard
        // safe fallback.
        if (throwOnInvalidBytes)
        {
            setFallbacks(EncoderFallback.getExceptionFallback(), DecoderFallback.getExceptionFallback());
        }
        else
        {
            setFallbacks(EncoderFallback.getStandardSafeFallback(), DecoderFallback.getStandardSafeFallback());
        }

        headerName = "utf-8";
        bodyName = "utf-8";
        webName = "utf-8";
        encodingName = "Unicode (UTF-8)";
        isBrowserDisplay = true;
        isBrowserSave = true;
        isMailNewsDisplay = true;
        isMailNewsSave = true;
        windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        return new com.belvovio.viewer.internal.pdf.internal.imaging.internal.encoding.Utf8EncoderCore(this.getEncoderFallback())
            .getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        return new com.belvovio.viewer.internal.pdf.internal.imaging.internal.encoding.Utf8EncoderCore(this.getEncoderFallback())
            .getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        return new com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.Utf8DecoderCore(this.getDecoderFallback())
            .getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        return new com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.Utf8DecoderCore(this.getDecoderFallback())
            .getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }


    @Override
    public Encoder2 getEncoder()
    {
        return new Utf8Encoder(this.getEncoderFallback());
    }

    @Override
    public Decoder getDecoder()
    {
        return new Utf8Decoder(this.getDecoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if ( charCount < 0 )
        {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }

        // Three bytes per char plus one spare char's worth, e.g. 2 chars give (2 + 1) * 3 = 9
        // bytes; a surrogate pair, being two chars, gets six bytes.
        return (charCount + 1) * 3;
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if ( byteCount < 0 )
        {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }

        // One char per byte plus one, e.g. 4 bytes give at most 5 chars.
        return byteCount + 1;
    }

    @Override
    public byte[] getPreamble()
    {
        if ( emitBom )
        {
            // Three-byte UTF-8 byte-order mark, returned only when emitBom was set.
            return new byte[] { (byte)0xEF, (byte)0xBB, (byte)0xBF };
        }

        return new byte[0];
    }

    @Override
    public boolean equals(Object value)
    {
        Utf8Encoding that = (value instanceof Utf8Encoding) ? (Utf8Encoding)value : null;

        // Equal only with the same code page, the same preamble setting and equal fallbacks in
        // both directions.
        return (that != null)
            && (codePage == that.codePage)
            && (emitBom == that.emitBom)
            && this.getDecoderFallback().equals(that.getDecoderFallback())
            && this.getEncoderFallback().equals(that.getEncoderFallback());
    }

    @Override
    public int hashCode()
    {
        // emitBom is left out, so instances differing only in that flag may share a hash code
        // while equals still tells them apart.
        return super.hashCode();
    }

    /**
     * Wraps a single decoder core made with the fallback in effect when getDecoder was called.
     */
    @MarkerAttribute
    private static class Utf8Decoder extends com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.CoreBasedDecoder
    {
        protected Utf8Decoder(DecoderFallback decoderFallback)
        {
            super(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.Utf8DecoderCore(decoderFallback));
        }
    }

    @MarkerAttribute
    private static class Utf8Encoder extends com.belvovio.viewer.internal.pdf.internal.imaging.internal.encoding.CoreBasedEncoder
    {
        private Utf8Encoder(EncoderFallback encoderFallback)
        {
            super(new com.belvovio.viewer.internal.pdf.internal.imaging.internal.encoding.Utf8EncoderCore(encoderFallback));
        }
    }
}
