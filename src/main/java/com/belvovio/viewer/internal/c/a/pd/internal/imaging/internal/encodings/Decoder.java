package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public abstract class Decoder
{
    private DecoderFallback fallback = new DecoderReplacementFallback();
    private DecoderFallbackBuffer fallbackBuffer;

    protected Decoder()
    {
    }

    public DecoderFallback getFallback()
    {
        return fallback;
    }

    public void setFallback(DecoderFallback value)
    {
        if ( null == value )
        {
            throw new ArgumentNullException();
        }

        fallback = value;
        // Drop the buffer built by the old fallback so the next getFallbackBuffer call creates one
        // from the new fallback.
        fallbackBuffer = null;
    }

    public DecoderFallbackBuffer getFallbackBuffer()
    {
        if ( null == fallbackBuffer )
        {
            fallbackBuffer = fallback.createFallbackBuffer();
        }

        return fallbackBuffer;
    }

    public abstract int getCharCount(byte[] bytes, int index, int count);

    public abstract int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex);

    /**
     * Counts the characters the given bytes decode to, resetting the fallback buffer first when flushing.
     * @param bytes Bytes array.
     * @param index Start index
     * @param count Byte count
     * @param flush Flush
     * @return Character count.
     */
    public int getCharCountFlush(byte[] bytes, int index, int count, boolean flush)
    {
        if ( flush )
        {
            reset();
        }

        return getCharCount(bytes, index, count);
    }

    public int decode(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
    {
        validateBytes(bytes, byteIndex, byteCount);
        validateChars(chars, charIndex);

        if ( flush )
        {
            reset();
        }

        return getChars(bytes, byteIndex, byteCount, chars, charIndex);
    }

    public void reset()
    {
        // Before the first getFallbackBuffer call there is no buffer and nothing to reset.
        if ( null != fallbackBuffer )
        {
            fallbackBuffer.reset();
        }
    }

    /**
     * Decodes as many bytes as fit into the given character count, halving the byte count until they do.
     *
     * @param bytes       Bytes.
     * @param byteIndex   Byte index.
     * @param byteCount   Byte count.
     * @param chars       Chars.
     * @param charIndex   Char index.
     * @param charCount   Char count.
     * @param flush       Flush.
     * @param bytesUsed   Receives the count of bytes used for decoding.
     * @param charsUsed   Receives the count of chars produced by decoding.
     * @param completed   Receives whether all bytes were used.
     */
    public void convert(
        byte[] bytes,
        int byteIndex,
        int byteCount,
        char[] chars,
        int charIndex,
        int charCount,
        boolean flush,
        int[] bytesUsed,
        int[] charsUsed,
        boolean[] completed)
    {
        // Results go out through one-element arrays, so callers must pass arrays of length at
        // least 1.
        validateBytes(bytes, byteIndex, byteCount);
        validateChars(chars, charIndex);

        if ( charCount < 0 || chars.length < charIndex + charCount )
        {
            throw new ArgumentOutOfRangeException("charCount");
        }

        // Start with all bytes and halve until the decoded count fits, e.g. 10 bytes, then 5, 2,
        // 1, 0.
        bytesUsed[0] = byteCount;
        do
        {
            charsUsed[0] = getCharCountFlush(bytes, byteIndex, bytesUsed[0], flush);
            if ( charsUsed[0] <= charCount )
            {
                // True only when no halving was needed.
                completed[0] = bytesUsed[0] == byteCount;
                decode(bytes, byteIndex, bytesUsed[0], chars, charIndex, flush);
                return;
            }

            // Only the first attempt resets with flush. After a halving, neither the retry count
            // nor the final decode resets again.
            flush = false;
            bytesUsed[0] = bytesUsed[0] >> 1;
        }
        while ( true );
    }

    private void validateChars(char[] chars, int index)
    {
        if ( null == chars )
        {
            throw new ArgumentNullException("chars");
        }

        // The index must point inside the array, so an empty chars array is rejected even when
        // nothing would be written.
        if ( index < 0 || chars.length <= index )
        {
            throw new ArgumentOutOfRangeException("charIndex");
        }
    }

    private void validateBytes(byte[] bytes, int index, int count)
    {
        if ( null == bytes )
        {
            throw new ArgumentNullException("bytes");
        }

        // Same rule for bytes: an empty array is rejected even with count 0.
        if ( index < 0 || bytes.length <= index )
        {
            throw new ArgumentOutOfRangeException("byteIndex");
        }

        if ( count < 0 || bytes.length < index + count )
        {
            throw new ArgumentOutOfRangeException("byteCount");
        }
    }
}
