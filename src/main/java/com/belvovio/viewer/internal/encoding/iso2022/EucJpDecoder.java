package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.Decoder;

class EucJpDecoder extends Decoder {

    /**
     * Pair lookup table indexed by lead byte times 256 plus trail byte; set once in the
     * constructor.
     */
    private CodePageTable table;
    /**
     * Held lead byte, meaningful only while leadPending is true, so a pair split across calls
     * still yields one char.
     */
    byte leadByte;
    boolean leadPending;

    EucJpDecoder()
    {
        super();
        this.leadPending = false;
        table = CodePageTable.EUC_JP;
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
        // Counting runs the full decode, so the held lead byte is saved and restored around it.
        char[] buffer = new char[count]; // max size is 1 char per byte
        byte savedLeadByte = this.leadByte;
        boolean savedLeadPending = this.leadPending;
        // Example: bytes 0x8E 0xB1 0x41 count 2, the first from table entry 0x8EB1 and the second
        // from 0x41 on its own.
        int result = getChars(bytes, index, count, buffer, 0, flush);
        this.leadByte = savedLeadByte;
        this.leadPending = savedLeadPending;
        return result;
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
        // Each pass consumes one byte and writes zero or one char, so the loop ends after exactly
        // byteCount bytes.
        while (byteCount-- > 0)
        {
            byte current = bytes[byteIndex++];
            // The byte after a held lead is taken as the trail whatever its value.
            if (this.leadPending == true)
            { // should be a trail byte
                chars[charIndex++] = decodeDouble(this.leadByte, current);
                this.leadPending = false;
            }
            else if (((current & 0xFF) > 0xA0 && (current & 0xFF) < 0xFF)
                    || (current & 0xFF) == 0x8E )
            {
                // 0xA1 to 0xFE and 0x8E start a pair; 0x81 to 0x8D, 0x8F to 0xA0 and 0xFF do not,
                // and fall through to decodeSingle instead.
                this.leadPending = true;
                this.leadByte = current;
            }
            else
            {
                chars[charIndex++] = decodeSingle(current);
            }
        }
        if (flush)
        {
            if (this.leadPending == true)
            {
                chars[charIndex++] = '\u30fb'; // 1 char for 1 undecodable and decoder is reset
            }
            // reset clears leadPending only, so leadByte keeps its old value but is ignored from
            // then on.
            this.reset();
        }
        // The number of chars written by this call alone.
        return charIndex - start;
    }

    @Override
    public void reset()
    {
        super.reset();
        // The base Decoder state is reset first, then this class's pending flag.
        this.leadPending = false;
    }

    /**
     * Unlike EucCnDecoder, 0x80 is passed through here as its own code point, because the first
     * test is <= 0x80.
     */
    private char decodeSingle(byte current)
    {
        if ((current & 0xFF) <= 0x80)
        {
            return (char) (current & 0xFF);
        }
        else if ((current & 0xFF) == 0xA0)
        {
            return (char) 0xF8F0;
        }
        else if ((current & 0xFF) == 0xff)
        {
            // Treat 0xff as a valid process character at F8F3
            return (char) 0xF8F3;
        }
        else return '\u30fb';
        // Anything else is invalid
    }

    /**
     * Example: lead 0xA4 and trail 0xA2 read entry 0xA4A2, which is 42146; the masks keep negative
     * Java bytes from sign-extending.
     */
    private char decodeDouble(byte current, byte second)
    {
        return (char) table.byteToCharData[((current & 0xFF) << 8) | (second & 0xFF)];
    }
}
