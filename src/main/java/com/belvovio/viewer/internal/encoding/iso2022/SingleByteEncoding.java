/*
 * Base for code pages where each char maps to exactly one byte and back, so counts equal input
 * lengths and subclasses supply only toByte and toChar. Each conversion validates its arguments,
 * checks that the output has room for one unit per input unit, then maps the elements one by one.
 * No state is kept between calls.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.CodePageEncoding;

public abstract class SingleByteEncoding extends CodePageEncoding {

    public SingleByteEncoding(int codePage)
    {
        super(codePage);
    }

    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        if (chars == null)
        {
            throw new ArgumentNullException2("chars");
        }
        if (index < 0 || index > chars.length)
        {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        if (count < 0 || count > (chars.length - index))
        {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        // The earlier check already keeps count at or below chars.length - index, so this min
        // always equals count; for example, index 2 and count 3 on 10 chars give 3.
        return Math.min(chars.length - index, count);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        if (chars == null)
        {
            throw new ArgumentNullException2("chars");
        }
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }
        if (charIndex < 0 || charIndex > chars.length)
        {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        if (charCount < 0 || charCount > (chars.length - charIndex))
        {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        if ((byteIndex < 0) || (byteIndex > bytes.length))
        {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        // Room is checked before writing anything; for example, 4 chars with only 3 bytes left
        // after byteIndex throw ArgumentException2 with nothing written.
        if ((bytes.length - byteIndex) < charCount)
        {
            throw new ArgumentException2("byteIndex");
        }
        // n counts down a copy so charCount stays intact for the return value.
        int n = charCount;
        while (n-- > 0)
        {
            bytes[byteIndex++] = toByte(chars[charIndex++]);
        }
        return charCount;
    }

    /**
     * Called once per char in input order; its result is stored as is, with no replacement step
     * here.
     */
    protected abstract byte toByte(char ch);

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }
        if (index < 0 || index > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("index");
        }
        if (count < 0 || count > (bytes.length - index))
        {
            throw new ArgumentOutOfRangeException2("count");
        }
        // One char per byte, so the char count equals the byte count after validation.
        return count;
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }
        if (chars == null)
        {
            throw new ArgumentNullException2("chars");
        }
        if (byteIndex < 0 || byteIndex > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        if (byteCount < 0 || byteCount > (bytes.length - byteIndex))
        {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        if ((charIndex < 0) || (charIndex > chars.length))
        {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        // Checks there is one char slot per byte before any write; for example, 5 bytes into 4
        // free slots throw.
        if ((chars.length - charIndex) < byteCount)
        {
            throw new ArgumentException2("charIndex");
        }
        // A copy is counted down so byteCount survives for the return value.
        int n = byteCount;
        while (n-- > 0)
        {
            chars[charIndex++] = toChar(bytes[byteIndex++]);
        }
        return byteCount;
    }

    /**
     * Called once per byte in input order; the loop stores whatever char it returns.
     */
    protected abstract char toChar(byte value);

    @Override
    public int getMaxByteCount(int charCount)
    {
        if (charCount < 0)
        {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        // One byte per char plus one spare; for example, 10 chars give 11.
        return charCount + 1;
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        if (byteCount < 0)
        {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        // Exactly one char per byte, so no spare is added.
        return byteCount;
    }
}
