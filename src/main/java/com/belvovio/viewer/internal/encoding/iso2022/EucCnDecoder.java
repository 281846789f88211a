/*
 * Turns bytes into chars across one or more calls, treating bytes 0x81 through 0xFE as lead bytes
 * of two-byte pairs looked up in CodePageTable.EUC_CN, and sending every other byte through
 * decodeSingle. A lead byte that ends one getChars call is held in leadByte and leadPending and
 * joined with the first byte of the next call, so a pair may be split between calls. getCharCount
 * runs the same decode into a scratch buffer and then restores the held state. A flush writes '?'
 * for a still-held lead byte and calls reset.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.Decoder;

class EucCnDecoder extends Decoder {

    /**
     * Pair lookup table indexed by lead byte times 256 plus trail byte; set once in the
     * constructor and never changed.
     */
    private CodePageTable table;
    /**
     * Held lead byte, read only while leadPending is true, so a pair split across two getChars
     * calls still decodes to one char.
     */
    byte leadByte;
    boolean leadPending;

    EucCnDecoder()
    {
        super();
        this.leadPending = false;
        table = CodePageTable.EUC_CN;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        return getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush)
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
        // Counting runs the full decode, then puts the held lead byte back.
        char[] buffer = new char[count + 1]; // 1 char per byte, plus '?' for a held lead byte
        // The finally block restores these even when getChars throws or a flush has reset them, so
        // counting never changes what the next getChars sees.
        byte savedLeadByte = this.leadByte;
        boolean savedLeadPending = this.leadPending;
        try
        {
            // Example: bytes 0x41 0xB0 count 1 without flush, because 0xB0 is only held; with
            // flush they count 2, because the held 0xB0 is written as '?'.
            return getChars(bytes, index, count, buffer, 0, flush);
        }
        finally
        {
            this.leadByte = savedLeadByte;
            this.leadPending = savedLeadPending;
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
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
        if (byteCount < 0 || (byteIndex + byteCount) > bytes.length)
        {
            throw new ArgumentOutOfRangeException2("byteCount");
        }
        if (charIndex < 0 || charIndex > chars.length)
        {
            throw new ArgumentOutOfRangeException2("charIndex");
        }
        int start = charIndex;
        // Each byte either completes a held pair, starts a new pair or decodes alone; the
        // post-decrement in the condition uses up byteCount exactly once per byte.
        while (byteCount-- > 0)
        {
            byte current = bytes[byteIndex++];
            // A held lead takes the next byte as its trail whatever that byte's value, even one
            // below 0x80.
            if (this.leadPending == true)
            { // should be a trail byte
                chars[charIndex++] = decodeDouble(this.leadByte, current);
                this.leadPending = false;
            }
            else if ((current & 0xFF) > 0x80 && (current & 0xFF) < 0xFF)
            {
                // Nothing is written until the trail byte arrives, so after this step the char
                // count is one behind the byte count.
                this.leadPending = true;
                this.leadByte = current;
            }
            else
            {
                // Only 0x00 to 0x80 and 0xFF reach this branch, so decodeSingle's '?' fallback is
                // never taken from this loop.
                chars[charIndex++] = decodeSingle(current);
            }
        }
        if (flush)
        {
            if (this.leadPending == true)
            {
                chars[charIndex++] = '?'; // 1 char for 1 undecodable and decoder is reset
            }
            // reset clears leadPending but leaves leadByte unchanged; that stale value is ignored
            // until leadPending is set again.
            this.reset();
        }
        // Returns the number of chars this call wrote, not the final index into chars.
        return charIndex - start;
    }

    @Override
    public void reset()
    {
        // The base Decoder state is reset first; leadPending belongs to this class alone.
        super.reset();
        this.leadPending = false;
    }

    /**
     * Maps 0x00 to 0x7F to the same code point, gives 0x80 and 0xFF fixed chars, and turns any
     * other value into '?'.
     */
    private char decodeSingle(byte current)
    {
        if ((current & 0xFF) < 0x80)
        {
            return (char) (current & 0xFF);
        }
        else if ((current & 0xFF) == 0x80)
        {
            return (char) 0x20ac;
        }
        else if ((current & 0xFF) == 0xff)
        {
            // Treat 0xff as a valid process character at F8F5
            return (char) 0xF8F5;
        }
        else return '?';
        // Anything else is invalid
    }

    /**
     * Both bytes are masked to unsigned before being combined, so negative Java bytes do not
     * sign-extend. Example: lead 0xB0 and trail 0xA1 read entry 0xB0A1, which is 45217.
     */
    private char decodeDouble(byte current, byte second)
    {
        return (char) table.byteToCharData[((current & 0xFF) << 8) | (second & 0xFF)];
    }

}
