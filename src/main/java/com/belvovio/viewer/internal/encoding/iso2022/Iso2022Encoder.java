/*
 * Encodes chars one at a time through CodePageTable.ISO2022, where each char owns two bytes at
 * index char times two and a zero first byte means a one-byte result. The encoder keeps no state,
 * so flush only triggers the base reset. getByteCount performs a full encode into a throwaway
 * buffer and returns how many bytes were written.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.Encoder2;

class Iso2022Encoder extends Encoder2 {

    /**
     * Char-to-byte table with two bytes per char; assigned once in the constructor.
     */
    private CodePageTable table;

    Iso2022Encoder()
    {
        super();
        table = CodePageTable.ISO2022;
    }

    @Override
    public int getByteCount(char[] chars, int index, int count, boolean flush)
    {
        // Two bytes per char plus two spare; for example, 3 chars use an 8-byte scratch buffer.
        byte[] buffer = new byte[(count * 2) + 2];
        return getBytes(chars, index, count, buffer, 0, flush);
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
    {
        if (chars == null)
        {
            throw new ArgumentNullException2("chars");
        }
        if (bytes == null)
        {
            throw new ArgumentNullException2("bytes");
        }
        if ((charIndex < 0) || (charIndex > chars.length))
        {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        if ((charCount < 0) || (charCount > (chars.length - charIndex)))
        {
            throw new ArgumentOutOfRangeException2("charCount");
        }
        if ((byteIndex < 0) || (byteIndex > bytes.length))
        {
            throw new ArgumentOutOfRangeException2("byteIndex");
        }
        int end = charIndex + charCount;
        int start = byteIndex;
        // Each char adds one or two bytes, so the byte total lies between the char count and twice
        // it.
        for (int i = charIndex; i < end; charCount--, i++)
        {
            byte[] buffer = encodeChar(chars[i]);
            for (byte value : buffer)
            {
                bytes[byteIndex++] = value;
            }
        }
        if(flush)
        {
            reset();
        }
        return byteIndex - start;
    }

    private byte[] encodeChar(char c)
    {
        // For example, the char 0x30 reads table entries 96 and 97.
        byte first = table.charToByteData[c * 2];
        byte second = table.charToByteData[(c * 2) + 1];
        // A zero first byte marks a single-byte entry, so only the second byte is emitted.
        if (first != 0)
        {
            return new byte[] { first, second };
        }
        else return new byte[] { second };
    }
}
