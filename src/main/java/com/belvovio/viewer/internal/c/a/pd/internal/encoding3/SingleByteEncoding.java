/*
 * Base for encodings in which each char becomes one byte and each byte one char, so counts equal
 * input lengths; it validates arguments and runs the loops while subclasses supply encodeChar and
 * decodeByte. canUseFallback keeps a cache in static bit arrays shared by all subclasses and
 * instances: one bit per fallback index marks that the check ran, another holds its result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding3;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.pdf.internal.encoding.ReplacementFallback;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentOutOfRangeException;

public abstract class SingleByteEncoding extends Encoding2 {

    /**
     * Holds 0..255 in order; created lazily in canUseFallback and set as fallback bytes on the
     * probing clone.
     */
    static byte[] identityTable;
    /**
     * 8192 bytes give 65536 bits, one per fallback index; a clear bit makes canUseFallback return
     * true.
     */
    static byte[] resultBits;
    /**
     * Marks fallback indexes that have already been probed, with the same bit layout as
     * resultBits.
     */
    static byte[] checkedBits;

    @Override
    public boolean canUseFallback(int usage) {
        // Any usage other than 1 returns false before the caches are touched.
        if (usage != 1)
            return false;

        if (resultBits == null)
            resultBits = new byte[8192];

        if (checkedBits == null)
            checkedBits = new byte[8192];

        if (identityTable == null) {
            identityTable = new byte[256];
            synchronized (identityTable) {
                for (int i = 0; i < 256; i++) {
                    identityTable[i] = (byte) i;
                }
            }
        }

        // One bit per fallback index, cached across instances
        byte bitMask = (byte) (1 << (getFallbackIndex() % 8));
        if ((checkedBits[getFallbackIndex() / 8] & bitMask) == 0) {
            Encoding2 enc = (Encoding2) this.deepClone();
            enc.setFallback(new ReplacementFallback(""));
            enc.setFallbackBytes(identityTable);

            // Setting the bit after the clone means the probe runs only on the first call for each
            // index while these arrays live.
            checkedBits[getFallbackIndex() / 8] |= bitMask;
        }

        return (resultBits[getFallbackIndex() / 8] & bitMask) == 0;
    }

    public SingleByteEncoding(int codePage) {
        super(codePage);
    }

    @Override
    public boolean isSingleByte() {
        return true;
    }

    @Override
    public int getByteCount(char[] chars, int charIndex, int charCount) {
        if (chars == null)
            throw new ArgumentNullException("chars");

        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");

        if (charCount < 0 || charCount > (chars.length - charIndex))
            throw new ArgumentOutOfRangeException("charCount");

        // After the checks charCount never exceeds chars.length - charIndex, so the min is always
        // charCount: one byte per char.
        return Math.min(chars.length - charIndex, charCount);
    }

    protected abstract byte encodeChar(char ch);

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount,
                        byte[] bytes, int byteIndex) {
        if (chars == null)
            throw new ArgumentNullException("chars");

        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");

        if (charCount < 0 || charCount > (chars.length - charIndex))
            throw new ArgumentOutOfRangeException("charCount");

        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");

        // Requires room for all charCount bytes, since each char becomes exactly one byte.
        if (bytes.length - byteIndex < charCount)
            throw new ArgumentException("byteIndex");

        // i only counts down from charCount while both indexes advance, so output keeps input
        // order.
        for (int i = charCount; i-- > 0; )
            bytes[byteIndex++] = encodeChar(chars[charIndex++]);

        return charCount;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (index < 0 || index > bytes.length)
            throw new ArgumentOutOfRangeException("index");

        if (count < 0 || count > bytes.length - index)
            throw new ArgumentOutOfRangeException("count");

        // One char per byte, so once the range is valid the byte count is the answer.
        return count;
    }

    protected abstract char decodeByte(byte b);


    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount,
                        char[] chars, int charIndex) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        if (chars == null)
            throw new ArgumentNullException("chars");

        if (byteIndex < 0 || byteIndex > bytes.length)
            throw new ArgumentOutOfRangeException("byteIndex");

        if (byteCount < 0 || byteCount > bytes.length - byteIndex)
            throw new ArgumentOutOfRangeException("byteCount");

        if (charIndex < 0 || charIndex > chars.length)
            throw new ArgumentOutOfRangeException("charIndex");

        // Requires room for all byteCount chars before any is written.
        if (chars.length - charIndex < byteCount)
            throw new ArgumentException("charIndex");

        for (int i = byteCount; i-- > 0; )
            chars[charIndex++] = decodeByte(bytes[byteIndex++]);

        return byteCount;
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");

        // Returns one more than charCount, e.g. 10 gives 11, although getBytes writes exactly
        // charCount bytes.
        return charCount + 1;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");

        // Each byte yields exactly one char, so the maximum equals byteCount.
        return byteCount;
    }
}
