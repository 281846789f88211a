/*
 * Decompresses a stream of literal runs and back-references from input into a caller-sized output
 * array. decode drives the parse: readLength and decodeCode read opcodes through readByte, while
 * copyLiteral and copyBack write at outPos. inPos and outPos are shared cursors that every helper
 * advances, so the helpers only work in the order decode calls them, and an instance serves one
 * stream because the cursors are never reset. Output is filled in place, and getOutPos reports how
 * many bytes were written.
 */
package com.belvovio.viewer.internal.c.a.cd.g.codec;

public class Unpacker
{
    public Unpacker(byte[] data, byte[] target)
    {
        this.input = data;
        this.output = target;
    }

    /**
     * Compressed bytes, read only through readByte and copyLiteral.
     */
    private byte[] input;
    /**
     * The caller's array is never grown, so its length is the hard limit decode checks before
     * every copy.
     */
    private byte[] output;
    /**
     * May pass input.length, because readByte still advances at the end; decode treats inPos >
     * input.length as failure.
     */
    private int inPos = 0;
    private int outPos = 0;

    /**
     * Number of bytes written, which stays meaningful after a false return because output written
     * before the failed check is kept.
     */
    public int getOutPos() {
        return outPos;
    }

    /** Decompresses data. */
    public final boolean decode()
    {
        // Carries a literal run length between iterations; zero means the next length must be read
        // with readLength.
        int length = 0;

        //Get the initial marker byte
        int opCode = (int)(this.readByte() & 0xFF);

        // A first byte with high nibble 2 skips two bytes and takes the literal length from the
        // low three bits of the fourth byte: 0x20, x, y, 0x05 gives a literal of 5, and a zero
        // there makes decode fail.
        int initialFlag = opCode >> 4;
        if (initialFlag == 2)
        {
            inPos += 2;
            length = (int)(readByte() & 0xFF) & 7;
            if (length == 0)
                return false;
        }

        //Repeat until the input is consumed
        while (this.inPos < input.length)
        {
            // For the first byte this is that whole byte plus 8, so 0x03 gives 11; later it is an
            // opcode whose high nibble was 0, giving 8 to 22, or more for 0x0F.
            if (length == 0)
                length = this.readLength(opCode);

            // Rejects a literal that would write past output or read past input before any byte
            // moves, so copyLiteral needs no bounds checks of its own.
            if (outPos + length > output.length || inPos + length > input.length)
                return false;

            this.copyLiteral(length);

            // Input ending right after a literal is the normal end of the stream.
            if (this.inPos >= input.length)
                break;

            // The byte after a literal always starts a back-reference parsed by decodeCode.
            opCode = (int)(this.readByte() & 0xFF);

            // Single-element arrays act as out parameters, through which decodeCode returns the
            // new opcode, the distance and the count.
            int[] pos = new int[] {opCode};
            int[] o = new int[] {0};
            int[] n = new int[] {0};
            this.decodeCode(pos, o, n);

            opCode = pos[0];
            int offset = o[0];

            length = n[0];

            while (true)
            {
                // The distance may not reach before the start of output and the copy must fit;
                // inPos past the end shows that decodeCode read beyond the input.
                if (offset < 0 || offset > outPos || length < 0 || outPos + length > output.length || inPos > input.length)
                    return false;

                this.copyBack(length, offset);
                // The low three bits of the last byte decodeCode read give the length of the
                // literal that follows, 0 to 7; a nonzero value goes back to the outer loop to be
                // copied.
                length = (int)(opCode & 7);

                if (length != 0 || this.inPos >= input.length)
                    break;

                // With no trailing literal the next byte decides, and a high nibble of 0 ends the
                // chain, its value going to readLength as the next literal's length.
                opCode = (int)(this.readByte() & 0xFF);

                if (opCode >> 4 == 0)
                    break;

                // High nibble 15 is masked to its low nibble, so decodeCode takes its case 0
                // branch with a count of that nibble plus 19.
                if (opCode >> 4 == 15)
                    opCode &= 15;

                // o and n are seeded here, but every branch of decodeCode overwrites both.
                pos = new int[] {opCode};
                o = new int[] {offset};
                n = new int[] {length};
                this.decodeCode(pos, o, n);


                opCode = pos[0];
                offset = o[0];

                length = n[0];
            }
        }
        // True only if no read ran past the input, since a zero-filled read at the end still
        // advances inPos.
        return inPos <= input.length;
    }

    /** Gets the length of a run. */
    private int readLength(int k)
    {
        int m, n;
        // The length is k plus 8, and only k equal to 15 (j equal to 23) reads extension bytes.
        int j = k + 8;
        if (j == 23)
        {
            // Adds one extension byte: 0x0F then 0x10 gives 23 + 16 = 39.
            j += (int)(this.readByte() & 0xFF);

            // An extension byte of 255 is followed by 16-bit little-endian words, each added in
            // turn, and a word of 65535 means another word follows. For example 0x0F, 0xFF, 0x34,
            // 0x12 gives 278 + 4660 = 4938.
            if (j - 23 == 255)
            {
                do
                {
                    m = this.readByte() & 0xFF;
                    n = this.readByte() & 0xFF;
                    n <<= 8;
                    n |= m;
                    j += n;
                } while (n == 65535);
            }
        }
        return j;
    }

    /** Copies a literal sequence. */
    private void copyLiteral(int len)
    {
        int pos;
        // Each full 32-byte block is written as its four 8-byte groups in reverse order (24-31,
        // 16-23, 8-15, 0-7), keeping byte order within a group. inPos advances first, while pos
        // keeps the block start, so 40 bytes give one block and then the length-8 case.
        while (len > 31)
        {
            pos = inPos;
            inPos += 32;

            for (int i = 24; i < 32; i++)
                output[outPos++] = input[i + pos];

            for (int i = 16; i < 24; i++)
                output[outPos++] = input[i + pos];

            for (int i = 8; i < 16; i++)
                output[outPos++] = input[i + pos];

            for (int i = 0; i < 8; i++)
                output[outPos++] = input[i + pos];

            len -= 32;
        }

        pos = inPos;

        // The remaining 0 to 31 bytes use a fixed permutation per length. Lengths 1 to 3 are
        // reversed, so ABC becomes CBA, while 4 and 8 are copied straight; longer lengths join
        // such pieces from the end of the run backwards, and length 0 copies nothing.
        switch (len)
        {
            case 1:
                inPos += 1;
                output[outPos++] = input[pos];
                break;
            case 2:
                inPos += 2;
                output[outPos++] = input[1 + pos];
                output[outPos++] = input[pos];
                break;
            case 3:
                inPos += 3;
                output[outPos++] = input[2 + pos];
                output[outPos++] = input[1 + pos];
                output[outPos++] = input[pos];
                break;
            case 4:
                inPos += 4;
                for (int i = 0; i < 4; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 5:
                inPos += 5;
                output[outPos++] = input[4 + pos];
                for (int i = 0; i < 4; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 6:
                inPos += 6;
                output[outPos++] = input[5 + pos];
                for (int i = 1; i < 5; i++)
                    output[outPos++] = input[i + pos];

                output[outPos++] = input[pos];
                break;
            case 7:
                inPos += 7;
                output[outPos++] = input[6 + pos];
                output[outPos++] = input[5 + pos];
                for (int i = 1; i < 5; i++)
                    output[outPos++] = input[i + pos];

                output[outPos++] = input[pos];
                break;
            case 8:
                inPos += 8;
                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 9:
                inPos += 9;
                output[outPos++] = input[8 + pos];
                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 10:
                inPos += 10;
                output[outPos++] = input[9 + pos];
                for (int i = 1; i < 9; i++)
                    output[outPos++] = input[i + pos];

                output[outPos++] = input[pos];
                break;
            case 11:
                inPos += 11;
                output[outPos++] = input[10 + pos];
                output[outPos++] = input[9 + pos];
                for (int i = 1; i < 9; i++)
                    output[outPos++] = input[i + pos];

                output[outPos++] = input[pos];
                break;
            case 12:
                inPos += 12;
                for (int i = 8; i < 12; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 13:
                inPos += 13;
                output[outPos++] = input[12 + pos];
                for (int i = 8; i < 12; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 14:
                inPos += 14;
                output[outPos++] = input[13 + pos];
                for (int i = 9; i < 13; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 1; i < 9; i++)
                    output[outPos++] = input[i + pos];

                output[outPos++] = input[pos];
                break;
            case 15:
                inPos += 15;
                output[outPos++] = input[14 + pos];
                output[outPos++] = input[13 + pos];
                for (int i = 9; i < 13; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 1; i < 9; i++)
                    output[outPos++] = input[i + pos];

                output[outPos++] = input[pos];
                break;
            case 16:
                inPos += 16;
                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 17:
                inPos += 17;
                for (int i = 9; i < 17; i++)
                    output[outPos++] = input[i + pos];

                output[outPos++] = input[8 + pos];
                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 18:
                inPos += 18;
                output[outPos++] = input[17 + pos];
                for (int i = 9; i < 17; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 1; i < 9; i++)
                    output[outPos++] = input[i + pos];

                output[outPos++] = input[pos];
                break;
            case 19:
                inPos += 19;
                output[outPos++] = input[18 + pos];
                output[outPos++] = input[17 + pos];
                output[outPos++] = input[16 + pos];
                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 20:
                inPos += 20;
                for (int i = 16; i < 20; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 21:
                inPos += 21;
                output[outPos++] = input[20 + pos];
                for (int i = 16; i < 20; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 22:
                inPos += 22;
                output[outPos++] = input[21 + pos];
                output[outPos++] = input[20 + pos];
                for (int i = 16; i < 20; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 23:
                inPos += 23;
                output[outPos++] = input[22 + pos];
                output[outPos++] = input[21 + pos];
                output[outPos++] = input[20 + pos];
                for (int i = 16; i < 20; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 24:
                inPos += 24;
                for (int i = 16; i < 24; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 25:
                inPos += 25;
                for (int i = 17; i < 25; i++)
                    output[outPos++] = input[i + pos];

                output[outPos++] = input[16 + pos];
                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 26:
                inPos += 26;
                output[outPos++] = input[25 + pos];
                for (int i = 17; i < 25; i++)
                    output[outPos++] = input[i + pos];

                output[outPos++] = input[16 + pos];
                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 27:
                inPos += 27;
                output[outPos++] = input[26 + pos];
                output[outPos++] = input[25 + pos];
                for (int i = 17; i < 25; i++)
                    output[outPos++] = input[i + pos];

                output[outPos++] = input[16 + pos];
                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 28:
                inPos += 28;
                for (int i = 24; i < 28; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 16; i < 24; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 29:
                inPos += 29;
                output[outPos++] = input[28 + pos];
                for (int i = 24; i < 28; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 16; i < 24; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 30:
                inPos += 30;
                output[outPos++] = input[29 + pos];
                output[outPos++] = input[28 + pos];
                for (int i = 24; i < 28; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 16; i < 24; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 8; i < 16; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 0; i < 8; i++)
                    output[outPos++] = input[i + pos];
                break;
            case 31:
                inPos += 31;

                output[outPos++] = input[30 + pos];

                for (int i = 26; i < 30; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 18; i < 26; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 10; i < 18; i++)
                    output[outPos++] = input[i + pos];

                for (int i = 2; i < 10; i++)
                    output[outPos++] = input[i + pos];

                output[outPos++] = input[1 + pos];
                output[outPos++] = input[pos];
                break;
            default:
                break;
        }
    }

    /** Copies a previously used sequence. */
    private void copyBack(int len, int offset)
    {
        // The source starts offset bytes behind the write position, and pos and i advance
        // together, so a run longer than offset re-reads bytes this same call just wrote and
        // repeats the last offset bytes. After AB, offset 2 with length 5 gives ABABABA.
        int pos = outPos - offset;
        int endPos = outPos + len;
        int i = outPos;

        while (i < endPos)
        {
            byte item;
            // pos stays exactly offset below i, so the else branch is taken only for offset 0,
            // where each byte is copied onto itself.
            if (pos < i)
                item = output[pos++];
            else
            {
                //Repeat the pattern once the source reaches the write position
                pos = i - offset;
                item = output[pos++];
            }

            output[i++] = item;
        }

        // decode has already checked that endPos fits in output before calling.
        outPos = endPos;
    }

    /** Decodes a run pair */
    private void decodeCode(int[] minCode, int[] k, int[] n)
    {
        int b1, b2;

        // Branches on the opcode's high nibble. Every branch sets n (count) and k (distance) and
        // replaces minCode[0] with the last byte it read, whose low three bits decode then uses as
        // the next literal length.
        switch (minCode[0] >> 4)
        {
            // Count is the low nibble plus 3; distance is one byte plus 1 plus the top five bits
            // of a second byte shifted left by 5. 0x12, 0x10, 0x08 gives count 5 and distance 16 +
            // 1 + 256 = 273.
            case 1:
                n[0] = (minCode[0] & 15) + 3;

                k[0] = (int)(this.readByte() & 0xFF);

                b1 = (int)(this.readByte() & 0xFF);
                minCode[0] = b1;
                k[0] = ((b1 & 0xF8) << 5) + 1 + k[0];
                break;
            // Distance is a 16-bit little-endian value, the count starts from the low three bits,
            // and bit 3 selects the longer form.
            case 2:
                b1 = (int)(this.readByte() & 0xFF);

                k[0] = b1;
                b1 = (int)(this.readByte() & 0xFF);
                k[0] = (b1 << 8) & 0xFF00 | k[0];
                n[0] = minCode[0] & 7;

                // With bit 3 clear, one more byte adds its top five bits to the count and the
                // distance gets no +1: 0x23, 0x00, 0x01, 0x40 gives distance 256 and count 64 + 3
                // = 67.
                if ((minCode[0] & 8) == 0)
                {
                    b1 = (int)(this.readByte() & 0xFF);
                    minCode[0] = b1;
                    n[0] = (minCode[0] & 248) + n[0];

                }
                else
                {
                    // With bit 3 set, the distance gets +1, and the count adds a byte shifted left
                    // by 3, the top five bits of a final byte shifted left by 8, and 256. 0x29,
                    // 0x10, 0x00, 0x02, 0x08 gives distance 17 and count 2048 + 17 + 256 = 2321.
                    k[0] += 1;
                    n[0] = ((int)(this.readByte() & 0xFF) << 3) + n[0];
                    b1 = (int)(this.readByte() & 0xFF);
                    minCode[0] = b1;
                    n[0] = ((b1 & 0xF8) << 8) + n[0] + 256;
                }
                break;
            // Count is the low nibble plus 19, plus 16 when bit 7 of the second byte is set;
            // distance is the first byte plus 1 plus bits 3 to 6 of the second byte shifted left
            // by 5. 0x05, 0x0A, 0x88 gives count 40 and distance 10 + 1 + 256 = 267.
            case 0:
                n[0] = (minCode[0] & 15) + 19;
                k[0] = (int)(this.readByte() & 0xFF);
                b2 = (int)(this.readByte() & 0xFF);
                minCode[0] = b2;
                n[0] = (b2 >> 3 & 16) + n[0];
                k[0] = ((b2 & 120) << 5) + 1 + k[0];
                break;
            // High nibbles 3 to 15: count is the high nibble itself, and distance is the low
            // nibble plus 1 plus the top five bits of the next byte shifted left by 1. 0x47, 0x10
            // gives count 4 and distance 7 + 1 + 32 = 40.
            default:
                n[0] = (minCode[0] >> 4);
                k[0] = (minCode[0] & 15);

                b1 = (int)(this.readByte() & 0xFF);
                minCode[0] = b1;
                k[0] = ((b1 & 0xF8) << 1) + k[0] + 1;
                break;
        }
    }

    /** Reads a single byte from input. */
    private byte readByte()
    {
        // Past the end it returns 0 but still advances inPos, so truncated input never throws here
        // and decode detects the overrun through inPos > input.length; with 10 input bytes, a read
        // at position 10 returns 0 and leaves inPos at 11.
        if (inPos++ >= input.length)
            return 0;
        return input[inPos - 1];
    }
}
