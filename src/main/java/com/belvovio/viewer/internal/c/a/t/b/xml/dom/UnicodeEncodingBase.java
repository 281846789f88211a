package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.TextDecoder;

/**
 * Base for the UCS-4 variants. Only decoding goes through codec, which each subclass constructor
 * must set before getCharCount or getChars is used.
 */
public class UnicodeEncodingBase extends CryptoProvider
{
    public Ucs4Decoder codec;

    @Override
    public String getDisplayName()
    {
        // The display name is always the same as getName.
        return getName();
    }

    @Override
    public TextDecoder getCodec()
    {
        return codec;
    }

    /**
     * Calculates the maximum number of bytes produced by encoding the specified
     * number of characters. 
     *
     * @param charCount The number of characters to encode.
     * @return The maximum number of bytes produced by encoding the specified number
     * of characters.
     */
    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount)
    {
        // Four bytes per char, so 10 chars give 40 bytes.
        return charCount * 4;
    }

    @Override
    public byte[] encode(String text)
    {
        return null;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        return 0;
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        return 0;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        // Fails if codec was never set by a subclass.
        return codec.getCharCount(bytes, index, count);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        return codec.getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        // Rounds up: 10 bytes give 3 chars, and 0 bytes give 0.
        return (byteCount + 3) / 4;
    }

    @Override
    public int getCodePage()
    {
        return 0;
    }

    /**
     * UCS-4 (Little Endian)
     */
    public static CryptoProvider createUcs4()
    {
        return new Ucs4Encoding();
    }

    /**
     * UCS-4 (Big Endian)
     */
    public static CryptoProvider createUcs4BigEndian()
    {
        return new Ucs4BigEndianEncoding();
    }

    /**
     * UCS-4 (Unusual byte order 2143)
     */
    public static CryptoProvider createUcs4Order2143()
    {
        return new Ucs4Order2143Encoding();
    }

    /**
     * UCS-4 (Unusual byte order 3412)
     */
    public static CryptoProvider createUcs4Order3412()
    {
        return new Ucs4Order3412Encoding();
    }
}
