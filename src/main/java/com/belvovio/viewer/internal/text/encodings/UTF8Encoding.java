/*
 * Sets up a UTF-8 encoding whose constructors fix the byte order mark flag and pick either
 * exception fallbacks or the getStandardSafeFallback pair. Each conversion method builds a fresh
 * Utf8DecodeCore (char-to-byte) or Utf8EncodeCore (byte-to-char) from the fallback current at call
 * time and delegates to it. getDecoder and getEncoder wrap the same cores in the nested
 * DecoderBase and EncoderBase subclasses. Size limits and the preamble are computed here without
 * any core.
 */
package com.belvovio.viewer.internal.text.encodings;

import com.belvovio.viewer.internal.common.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.runtime.system.internal.decoders.DecoderBase;
import com.belvovio.viewer.internal.common.runtime.system.internal.decoders.Utf8DecodeCore;
import com.belvovio.viewer.internal.common.runtime.system.internal.encoders.EncoderBase;
import com.belvovio.viewer.internal.common.runtime.system.internal.encoders.Utf8EncodeCore;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class UTF8Encoding extends Encoding2
{
    static final int CODE_PAGE = 65001;
    /**
     * When true, getPreamble returns the three-byte mark; the flag also takes part in equals.
     */
    private boolean emitBom;

    public UTF8Encoding()
    {
        // Defaults to no byte order mark and the non-exception fallbacks.
        this(false, false);
    }

    public UTF8Encoding(boolean encoderShouldEmitUTF8Identifier)
    {
        this(encoderShouldEmitUTF8Identifier, false);
    }

    public UTF8Encoding(boolean encoderShouldEmitUTF8Identifier, boolean throwOnInvalidBytes)
    {
        super(CODE_PAGE);
        emitBom = encoderShouldEmitUTF8Identifier;
        // The fallback pair is chosen only here; every conversion method reads it back through
        // decoderFallback() or encoderFallback() when it builds its core.
        if (throwOnInvalidBytes)
        {
            setFallbacks(DecoderFallback.getExceptionFallback(), EncoderFallback.getExceptionFallback());
        }
        else
        {
            setFallbacks(DecoderFallback.getStandardSafeFallback(), EncoderFallback.getStandardSafeFallback());
        }
        bodyName = "utf-8";
        webName = "utf-8";
        headerName = "utf-8";
        resourceLoaded = "Unicode (UTF-8)";
        isBrowserDisplay = isBrowserSave = true;
        isMailNewsDisplay = isMailNewsSave = true;
        windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        return new Utf8DecodeCore(decoderFallback()).getByteCount(chars, index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        return new Utf8DecodeCore(decoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        return new Utf8EncodeCore(encoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        return new Utf8EncodeCore(encoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public Decoder getDecoder()
    {
        return new UTF8Decoder(decoderFallback());
    }

    @Override
    public Encoder getEncoder()
    {
        return new UTF8Encoder(encoderFallback());
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
        {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }
        // Allows three bytes per char plus one extra char's worth, e.g. 4 chars give (4 + 1) * 3 =
        // 15 bytes.
        return (charCount + 1) * 3;
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if (byteCount < 0)
        {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // One char per byte plus one spare, e.g. 6 bytes give 7 chars.
        return byteCount + 1;
    }

    @Override
    public byte[] getPreamble()
    {
        if (emitBom)
        {
            // The mark is written as signed Java byte values, and a new array is built on each
            // call, so a caller that modifies it does not affect later calls.
            return new byte[]{-17, -69, -65};
        }
        return new byte[0];
    }

    @Override
    public boolean equals(Object obj)
    {
        UTF8Encoding other = obj instanceof UTF8Encoding ? (UTF8Encoding) obj : null;
        // Code page, BOM flag and both fallbacks must all match, and an object of any other class
        // is never equal.
        return other != null && codePage == other.codePage && emitBom == other.emitBom && encoderFallback().equals(other.encoderFallback()) && decoderFallback().equals(other.decoderFallback());
    }

    @Override
    public int hashCode()
    {
        // Ignores emitBom, so instances that differ only in that flag share a hash code while
        // being unequal, which the equals/hashCode contract allows.
        return super.hashCode();
    }

    @Marker
    private static class UTF8Encoder extends EncoderBase
    {
        protected UTF8Encoder(EncoderFallback encoderFallback)
        {
            super(new Utf8EncodeCore((encoderFallback)));
        }
    }

    @Marker
    private static class UTF8Decoder extends DecoderBase
    {
        private UTF8Decoder(DecoderFallback decoderFallback)
        {
            super(new Utf8DecodeCore(decoderFallback));
        }
    }
}
