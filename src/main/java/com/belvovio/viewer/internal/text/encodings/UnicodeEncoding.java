/*
 * Implements UTF-16 in either byte order: the constructor derives the code page, names and
 * fallbacks from the bigEndian flag, and the counting methods rely on a fixed two bytes per char.
 * Char-to-byte calls are range-checked here, size-checked in encodeChars and then written by
 * UnicodeDecodeCore. Byte-to-char calls go to UnicodeEncodeCore, and getString sizes its buffer
 * with getCharCount before decoding into it. getDecoder and getEncoder wrap the same cores, and
 * getPreamble returns a two-byte mark whose order follows bigEndian.
 */
package com.belvovio.viewer.internal.text.encodings;

import com.belvovio.viewer.internal.common.runtime.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.runtime.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.runtime.system.internal.Exceptions.Text.DecoderExceptionFallback;
import com.belvovio.viewer.internal.common.runtime.system.internal.decoders.DecoderBase;
import com.belvovio.viewer.internal.common.runtime.system.internal.decoders.UnicodeDecodeCore;
import com.belvovio.viewer.internal.common.runtime.system.internal.documents.Document2;
import com.belvovio.viewer.internal.common.runtime.system.internal.encoders.EncoderBase;
import com.belvovio.viewer.internal.common.runtime.system.internal.encoders.UnicodeEncodeCore;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class UnicodeEncoding extends Document2
{
    static final int CODE_PAGE = 1200;
    static final int CODE_PAGE_BIG_ENDIAN = 1201;
    /**
     * Passed to every core built here, and used in the constructor to choose the code page and
     * names.
     */
    private boolean bigEndian;
    /**
     * Controls only whether getPreamble returns a mark.
     */
    private boolean emitBom;

    public UnicodeEncoding()
    {
        // Little-endian with a mark; the two assignments below repeat what the delegated
        // constructor already set.
        this(false, true);
        bigEndian = false;
        emitBom = true;
    }

    public UnicodeEncoding(boolean bigEndian, boolean encoderShouldEmitUTF8Identifier)
    {
        this(bigEndian, encoderShouldEmitUTF8Identifier, false);
    }

    public UnicodeEncoding(boolean bigEndian, boolean encoderShouldEmitUTF8Identifier, boolean throwOnInvalidBytes)
    {
        // The code page is derived from the byte order once here and is not recomputed later.
        super(bigEndian ? CODE_PAGE_BIG_ENDIAN : CODE_PAGE);
        // The first argument to setFallbacks is null in both branches; only the second depends on
        // throwOnInvalidBytes.
        if (throwOnInvalidBytes)
        {
            setFallbacks(null, new DecoderExceptionFallback());
        }
        else
        {
            setFallbacks(null, new EncoderReplacementFallback("\uFFFD"));
        }
        this.bigEndian = bigEndian;
        emitBom = encoderShouldEmitUTF8Identifier;
        if (bigEndian)
        {
            webName = "unicodeFFFE";
            resourceLoaded = "Unicode (Big-Endian)";
            bodyName = "unicodeFFFE";
            isBrowserDisplay = false;
            headerName = "unicodeFFFE";
        }
        else
        {
            webName = "utf-16";
            resourceLoaded = "Unicode";
            bodyName = "utf-16";
            isBrowserDisplay = true;
            headerName = "utf-16";
        }
        windowsCodePage = 1200;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }
        if (index < 0 || index > chars.length)
        {
            throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
        }
        // Comparing count with chars.length - index instead of index + count avoids int overflow;
        // e.g. length 10, index 4, count 7 fails because 7 > 6.
        if (count < 0 || count > chars.length - index)
        {
            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));
        }
        // Only the count matters, not the char values, since every char is counted as exactly two
        // bytes.
        return getByteCountForChars(count);
    }

    @Override
    public int getByteCount(String s)
    {
        if (s == null)
        {
            throw new ArgumentNullException("s");
        }
        return getByteCountForChars(s.length());
    }

    private int getByteCountForChars(int charCount)
    {
        return charCount * 2;
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
        {
            throw new ArgumentOutOfRangeException("charCount", "Non-negative number required.");
        }
        // The cast applies to the long sum before the int shift, so 5 chars give (5 + 1) << 1 = 12
        // bytes.
        return (int) (charCount + 1L) << 1;
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        if (chars == null)
        {
            throw new ArgumentNullException("chars");
        }
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length)
        {
            throw new ArgumentOutOfRangeException("charIndex", "ArgRange_Array");
        }
        if (charCount < 0 || charCount > chars.length - charIndex)
        {
            throw new ArgumentOutOfRangeException("charCount", "ArgRange_Array");
        }
        if (byteIndex < 0 || byteIndex > bytes.length)
        {
            throw new ArgumentOutOfRangeException("byteIndex", "ArgRange_Array");
        }
        // Room is measured on the caller's array before any substitution, so an empty destination
        // reports zero room.
        int byteCount = bytes.length - byteIndex;
        // A zero-length destination is swapped for a one-byte scratch array; with byteCount
        // already 0, encodeChars then throws for any non-empty input and only empty input reaches
        // the core.
        if (bytes.length == 0)
        {
            bytes = new byte[1];
        }
        return encodeChars(chars, charIndex, charCount, bytes, byteIndex, byteCount);
    }

    @Override
    public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        if (s == null)
        {
            throw new ArgumentNullException("s");
        }
        // Routes through the array overload so strings get the same null and range checks.
        return getBytes(StringHelper.toCharArray(s), charIndex, charCount, bytes, byteIndex);
    }

    private int encodeChars(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount)
    {
        int byteCountForChars = getByteCountForChars(charCount);
        // Throws before anything is written when the room after byteIndex is too small, e.g. 3
        // chars need 6 bytes and fail with only 5 left.
        if (byteCount < byteCountForChars)
        {
            throw new ArgumentException(getResourceString("Arg_InsufficientSpace"));
        }
        new UnicodeDecodeCore(bigEndian, decoderFallback()).getBytes(chars, charIndex, charCount, bytes, byteIndex);
        // The result is the size computed here, not a value taken from the core.
        return byteCountForChars;
    }

    @Override
    public Decoder getDecoder()
    {
        return new UnicodeDecoder(bigEndian, decoderFallback());
    }

    @Override
    public Encoder getEncoder()
    {
        return new UnicodeEncoder(bigEndian, encoderFallback());
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }
        if (index < 0 || index > bytes.length)
        {
            throw new ArgumentOutOfRangeException("index", getResourceString("ArgRange_Array"));
        }
        if (count < 0 || count > bytes.length - index)
        {
            throw new ArgumentOutOfRangeException("count", getResourceString("ArgRange_Array"));
        }
        // The byte order is passed so the core reads byte pairs in the configured order.
        return new UnicodeEncodeCore(bigEndian, encoderFallback()).getCharCount(bytes, index, count);
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if (byteCount < 0)
        {
            throw new ArgumentOutOfRangeException("byteCount", "Non-negative number required.");
        }
        // Half the bytes, plus one for an odd trailing byte, plus one spare, summed in long before
        // the cast: 5 bytes give 2 + 1 + 1 = 4 chars.
        return (int) ((long) (byteCount >> 1) + (long) (byteCount & 1) + 1L);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        // Does no argument checks of its own, unlike getCharCount.
        return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public String getString(byte[] bytes, int index, int count)
    {
        // Returns before any validation, so a zero count yields an empty string even for a null
        // array or an out-of-range index.
        if (count == 0)
        {
            return StringHelper.EMPTY;
        }
        // getCharCount sizes the buffer exactly and also does the null and range checks on this
        // path.
        char[] charArray = new char[getCharCount(bytes, index, count)];
        decodeBytes(bytes, index, count, charArray, 0);
        return StringHelper.fromCharArray(charArray);
    }

    private int decodeBytes(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        return new UnicodeEncodeCore(bigEndian, encoderFallback()).getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    @Override
    public byte[] getPreamble()
    {
        if (emitBom)
        {
            // Both marks use the same two byte values in opposite order, and each call returns a
            // new array.
            if (bigEndian)
            {
                return new byte[]{-2, -1};
            }
            return new byte[]{-1, -2};
        }
        return new byte[0];
    }

    /**
     * Each getEncoder call creates a new instance bound to the byte order and the fallback current
     * at that moment; UnicodeDecoder below does the same for getDecoder.
     */
    private final static class UnicodeEncoder extends EncoderBase
    {
        public UnicodeEncoder(boolean bigEndian, EncoderFallback encoderFallback)
        {
            super(new UnicodeEncodeCore(bigEndian, encoderFallback));
        }
    }

    private static class UnicodeDecoder extends DecoderBase
    {
        private UnicodeDecoder(boolean bigEndian, DecoderFallback decoderFallback)
        {
            super(new UnicodeDecodeCore(bigEndian, decoderFallback));
        }
    }
}
