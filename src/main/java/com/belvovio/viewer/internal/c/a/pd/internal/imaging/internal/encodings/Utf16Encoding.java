/*
 * Converts between chars and UTF-16 bytes in the byte order fixed at construction. The decoder
 * fallback either throws or substitutes U+FFFD. Byte counts come straight from the char count at
 * two bytes each. Decoding and encoding go to a Utf16DecoderCore or Utf16EncoderCore built fresh
 * for each call with the same byte order and the current fallback, so nothing from one call
 * reaches the next. getEncoder and getDecoder instead return wrappers that keep one core across
 * calls, and the optional preamble is returned only by getPreamble and never counted by
 * getByteCount.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.Text.DecoderExceptionFallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codepages.EncodingBase;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.CoreBasedDecoder;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.decoding.Utf16DecoderCore;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.encoding.CoreBasedEncoder;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.encoding.Utf16EncoderCore;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public class Utf16Encoding extends EncodingBase
{
    /**
     * Code page given to the base constructor for little-endian instances; BIG_ENDIAN_CODE_PAGE
     * takes its place when bigEndian is true.
     */
    static final int CODE_PAGE = 1200;
    static final int BIG_ENDIAN_CODE_PAGE = 1201;

    /**
     * Set once in the constructor and handed to every core and wrapper created afterwards, so all
     * conversions of one instance use the same byte order.
     */
    private boolean bigEndian;
    private boolean emitBom;

    /**
     * Little-endian, preamble on, and invalid input replaced rather than thrown.
     */
    public Utf16Encoding()
    {
        this(false, true);
        this.bigEndian = false;
        this.emitBom = true;
    }

    public Utf16Encoding(boolean bigEndian, boolean emitBom)
    {
        this(bigEndian, emitBom, false);
    }

    public Utf16Encoding(boolean bigEndian, boolean emitBom, boolean throwOnInvalidBytes)
    {
        super(bigEndian ? BIG_ENDIAN_CODE_PAGE : CODE_PAGE);

        // Only the decoder fallback is chosen here, and the encoder side is passed null: with
        // throwOnInvalidBytes bad input raises an exception, otherwise each bad sequence decodes
        // as U+FFFD.
        if (throwOnInvalidBytes)
        {
            setFallbacks(null, new DecoderExceptionFallback());
        }
        else
        {
            setFallbacks(null, new DecoderReplacementFallback("\uFFFD"));
        }

        this.bigEndian = bigEndian;
        this.emitBom = emitBom;
        if (bigEndian)
        {
            bodyName = "unicodeFFFE";
            encodingName = "Unicode (Big-Endian)";
            headerName = "unicodeFFFE";
            isBrowserDisplay = false;
            webName = "unicodeFFFE";

        }
        else
        {
            bodyName = "utf-16";
            encodingName = "Unicode";
            headerName = "utf-16";
            isBrowserDisplay = true;
            webName = "utf-16";
        }

        windowsCodePage = 1200;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        if ( null == bytes )
        {
            throw new ArgumentNullException("bytes");
        }

        // index may equal bytes.length so an empty range at the end is accepted, and count is
        // checked against what remains, e.g. length 10 and index 4 allow a count up to 6.
        if ( index < 0 || index > bytes.length )
        {
            throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
        }

        if ( count < 0 || count > bytes.length - index )
        {
            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));
        }

        // The current decoder fallback goes into the core because it decides what invalid bytes
        // turn into, which can change the count.
        return new Utf16DecoderCore(bigEndian, this.getDecoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        if ( null == chars )
        {
            throw new ArgumentNullException("chars");
        }

        if ( index < 0 || index > chars.length )
        {
            throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
        }

        if ( count < 0 || count > chars.length - index )
        {
            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));
        }

        return getByteCountForChars(count);
    }

    @Override
    public int getByteCount(String s)
    {
        if ( null == s )
        {
            throw new ArgumentNullException("s");
        }

        return getByteCountForChars(s.length());
    }

    /**
     * Every UTF-16 code unit is two bytes and a surrogate pair is already two chars, so the count
     * is exact without reading the chars, e.g. 5 chars give 10 bytes.
     */
    private int getByteCountForChars(int charCount)
    {
        return charCount * 2;
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if ( charCount < 0 )
        {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }

        // The cast applies to the sum before the shift, giving one char's worth of spare room,
        // e.g. charCount 3 gives (3 + 1) << 1 = 8 bytes.
        return (int)(charCount + 1L) << 1;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        if ( null == chars )
        {
            throw new ArgumentNullException("chars");
        }

        if ( null == bytes )
        {
            throw new ArgumentNullException("bytes");
        }

        if ( charIndex < 0 || charIndex > chars.length )
        {
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }

        if ( charCount < 0 || charCount > chars.length - charIndex )
        {
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
        }

        if ( byteIndex < 0 || byteIndex > bytes.length )
        {
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }

        // Capacity is taken from the caller's array before the swap below, so the one-byte
        // substitute never adds room: with charCount above zero encodeChars throws, and with zero
        // chars the core just receives a non-empty array.
        int byteCount = bytes.length - byteIndex;

        if ( bytes.length == 0 )
        {
            bytes = new byte[1];
        }

        return encodeChars(chars, charIndex, charCount, bytes, byteIndex, byteCount);
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        if ( null == s )
        {
            throw new ArgumentNullException("s");
        }

        return getBytes(StringUtils.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    private int encodeChars(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount)
    {
        // The space check runs before any byte is written, and the method returns this computed
        // count rather than the core's own result.
        int encodedBytesCount = getByteCountForChars(charCount);
        if ( byteCount < encodedBytesCount )
        {
            throw new ArgumentException(getResourceString("Arg_InsufficientSpace"));
        }

        new Utf16EncoderCore(bigEndian, getEncoderFallback())
            .getBytes(chars, charIndex, charCount, bytes, byteIndex);

        return encodedBytesCount;
    }

    @Override
    public Encoder2 getEncoder()
    {
        return new Utf16Encoder(bigEndian, this.getEncoderFallback());
    }

    @Override
    public Decoder getDecoder()
    {
        return new Utf16Decoder(bigEndian, this.getDecoderFallback());
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if ( byteCount < 0 )
        {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }

        // Half the bytes rounded up, plus one, e.g. 5 bytes give 2 + 1 + 1 = 4 chars; the odd
        // trailing byte is counted as a possible char of its own.
        return (int)((byteCount >> 1) + (byteCount & 1) + 1L);
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex)
    {
        return decodeBytes(bytes, index, count, chars, charIndex);
    }

    @Override
    public String getString(byte[] bytes, int index, int count)
    {
        // Returns before any argument check, so a zero count yields an empty string even with a
        // null or out-of-range array.
        if ( count == 0 )
        {
            return StringUtils.EMPTY;
        }

        // Sized by a separate counting pass that uses the same byte order and fallback as the
        // decoding pass that fills it.
        char[] chars = new char[getCharCount(bytes, index, count)];
        decodeBytes(bytes, index, count, chars, 0);

        return StringUtils.newString(chars);
    }

    private int decodeBytes(byte[] bytes, int index, int count, char[] chars, int charIndex)
    {
        return new Utf16DecoderCore(bigEndian, getDecoderFallback()).getChars(bytes, index, count, chars, charIndex);
    }

    @Override
    public byte[] getPreamble()
    {
        if ( emitBom )
        {
            // The mark's byte order follows bigEndian, so a reader can tell the order from the
            // first two bytes.
            return bigEndian
                ? new byte[]{ (byte)0xFE, (byte)0xFF }
                : new byte[]{ (byte)0xFF, (byte)0xFE };
        }

        return new byte[0];
    }

    /**
     * Keeps a single encoder core for its lifetime, unlike the per-call cores above.
     */
    private static class Utf16Encoder extends CoreBasedEncoder
    {
        private Utf16Encoder(boolean bigEndian, EncoderFallback fallback)
        {
            super(new Utf16EncoderCore(bigEndian, fallback));
        }
    }

    private static final class Utf16Decoder extends CoreBasedDecoder
    {
        public Utf16Decoder(boolean bigEndian, DecoderFallback decoderFallback)
        {
            super(new Utf16DecoderCore(bigEndian, decoderFallback));
        }
    }
}
