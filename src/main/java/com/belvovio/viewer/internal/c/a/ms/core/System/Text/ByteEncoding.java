/*
 * Shared logic for single-byte encodings, where each byte decodes to exactly one char and each
 * char encodes to exactly one byte. Subclasses supply only toByte and toChar. getBytes and
 * getChars check their ranges and then call these once per element, so the byte count and char
 * count always match. isAlwaysNormalized keeps one bit per code page in static arrays that all
 * subclasses share, and it fills them lazily the first time it is called with form 1.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Text;

import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Text.DecoderReplacementFallback;
import com.belvovio.viewer.internal.compat.dotnet.ms.System.Text.Encoding;

public abstract class ByteEncoding extends Encoding {

    /**
     * The code page number goes to Encoding and is read back through getCodePage to choose this
     * encoding's bit in the static normalization arrays.
     */
    public ByteEncoding(int codePage) {
        super(codePage);
    }

    /**
     * A bit set indexed by code page: the byte is codePage / 8 and the bit is codePage % 8. 256 *
     * 32 = 8192 bytes hold 65536 bits, so code pages 0 to 65535 fit, and a larger one would index
     * past the end of the array.
     */
    static byte[] isNormalized;
    /**
     * Marks which code pages have already run the decode pass in isAlwaysNormalized, using the
     * same bit layout as isNormalized.
     */
    static byte[] isNormalizedComputed;

    /**
     * Holds the values 0 to 255 in order, so decoding it passes every byte value of the encoding
     * through once.
     */
    static byte[] normalization_bytes;

    @Override
    public boolean isAlwaysNormalized(int form) {
        // Only form 1 is handled; any other form returns false without allocating or reading the
        // static arrays.
        switch (form) {
            case 1:
                if (isNormalized == null) isNormalized = new byte[256 * 32];
                if (isNormalizedComputed == null) isNormalizedComputed = new byte[256 * 32];
                if (normalization_bytes == null) {
                    normalization_bytes = new byte[256];
                    synchronized (normalization_bytes) {
                        for (int i = 0; i < 256; i++)
                            normalization_bytes[i] = (byte) i;
                    }
                }
                // For code page 10000, the byte index is 10000 / 8 = 1250 and the bit is 10000 % 8
                // = 0, so the flag is 1.
                byte variant_bit_flag = (byte) (1 << (getCodePage() % 8));
                if ((isNormalizedComputed[getCodePage() / 8] & variant_bit_flag) == 0) {
                    // The decode runs on a deep clone, so setting the replacement fallback leaves
                    // this instance's own decoder fallback unchanged. The empty replacement string
                    // drops undecodable bytes instead of inserting text.
                    Encoding clone = (Encoding) this.deepClone();
                    clone.setDecoderFallback(new DecoderReplacementFallback(""));
                    clone.getString(normalization_bytes);
                    // The computed bit is set after the pass, so later calls for the same code
                    // page skip the clone and the decode.
                    isNormalizedComputed[getCodePage() / 8] |= variant_bit_flag;
                }
                // Returns true when this code page's bit in isNormalized is clear.
                return (isNormalized[getCodePage() / 8] & variant_bit_flag) == 0;
            default:
                return false;
        }
    }

    @Override
    public boolean isSingleByte() {
        return true;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count) {
        if (chars == null) throw new ArgumentNullException("chars");
        if (index < 0 || index > chars.length) throw new ArgumentOutOfRangeException("charIndex");
        if (count < 0 || count > chars.length - index)
            throw new ArgumentOutOfRangeException("charCount");
        // After the checks, count never exceeds chars.length - index, so the minimum is count
        // itself: one byte per char.
        return Math.min(chars.length - index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex) {
        if (chars == null) throw new ArgumentNullException("chars");
        if (bytes == null) throw new ArgumentNullException("bytes");
        if (charIndex < 0 || charIndex > chars.length) throw new ArgumentOutOfRangeException("charIndex");
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount");
        if (byteIndex < 0 || byteIndex > bytes.length) throw new ArgumentOutOfRangeException("byteIndex");
        // The destination needs one free byte per char. For example, 10 bytes with byteIndex 8
        // leave room for 2, so charCount 3 throws here before any byte is written.
        if (bytes.length - byteIndex < charCount) throw new ArgumentException("byteIndex");

        // Counts i down from charCount while advancing both indexes. For example, charCount 3 from
        // charIndex 0 to byteIndex 2 fills bytes[2], bytes[3] and bytes[4].
        for (int i = charCount; i-- > 0; byteIndex++, charIndex++)
            bytes[byteIndex] = toByte(chars[charIndex]);

        return charCount;
    }

    protected abstract byte toByte(char ch);

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null) throw new ArgumentNullException("bytes");
        if (index < 0 || index > bytes.length) throw new ArgumentOutOfRangeException("index");
        if (count < 0 || count > bytes.length - index) throw new ArgumentOutOfRangeException("count");
        // Each byte decodes to one char, so the validated count is the answer.
        return count;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        if (bytes == null) throw new ArgumentNullException("bytes");
        if (chars == null) throw new ArgumentNullException("chars");
        if (byteIndex < 0 || byteIndex > bytes.length) throw new ArgumentOutOfRangeException("byteIndex");
        if (byteCount < 0 || byteCount > bytes.length - byteIndex) throw new ArgumentOutOfRangeException("byteCount");
        if (charIndex < 0 || charIndex > chars.length) throw new ArgumentOutOfRangeException("charIndex");
        // Requires room for one char per byte before the loop starts, so a destination that is too
        // short throws with nothing written.
        if (chars.length - charIndex < byteCount) throw new ArgumentException("charIndex");

        for (int i = byteCount; i-- > 0; charIndex++, byteIndex++)
            chars[charIndex] = toChar(bytes[byteIndex]);

        return byteCount;
    }

    protected abstract char toChar(byte b);

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) throw new ArgumentOutOfRangeException("charCount");
        // Returns one more than charCount (5 gives 6), while getBytes writes exactly charCount
        // bytes.
        return charCount + 1;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) throw new ArgumentOutOfRangeException("byteCount");
        // Each byte yields one char, so the maximum equals byteCount.
        return byteCount;
    }

}
