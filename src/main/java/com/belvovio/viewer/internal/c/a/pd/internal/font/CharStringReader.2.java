/*
 * Decodes the tokens of a CFF dictionary held in a SegmentedBuffer, working from the position
 * cursor inherited from CffTokenSource. A caller classifies the byte at position with
 * getOperandLength. It then calls readNumber for integer forms, readReal for the nibble-packed
 * real behind byte 30, or getOperatorName for an operator code. Each read method leaves position
 * on the last byte it consumed, so the caller must step past it before the next token. The
 * operator names covered are private-dictionary keys, including the two-byte forms behind escape
 * byte 12.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class CharStringReader extends CffTokenSource
{

    public CharStringReader(SegmentedBuffer buffer)
    {
        super(buffer);
    }

    /**
     * Looks only at the byte under position and does not move it. Bytes 28, 29 and 32–254 give 1;
     * these are the lead bytes readNumber decodes. Byte 30 gives 2; this is the prefix readReal
     * expects at position. Bytes 0–27, 31 and 255 give 0. The & 0xff mask is needed because Java
     * bytes are signed, so 139 is stored as −117.
     */
    public int getOperandLength()
    {
        byte value = this.buffer.getByte(position);
        if (((int)(byte)value & 0xff) >= 28 && ((int)(byte)value & 0xff) <= 29 || ((int)(byte)value & 0xff) >= 32 && ((int)(byte)value & 0xff) <= 254)
        {
            return 1;
        }
        if (value == 30)
        {
            return 2;
        }
        return 0;
    }

    /**
     * Decodes the integer whose lead byte is at position, reading any extra bytes with ++position.
     * When too few bytes remain for a form, result stays 0 and position does not move. A lead byte
     * of 255 matches no branch and also yields 0.
     */
    public int readNumber()
    {
        int result = 0;

        byte v0 = this.buffer.getByte(position);
        if (v0 == 28)
        {
            if (position + 2 < this.buffer.getCurrentLength())
            {
                // Lead 28 takes the next two bytes big-endian; the (short) cast sign-extends them,
                // so 0xFF 0x38 gives −200 rather than 65336.
                result = (short)(((((int)this.buffer.getByte(++position)) & 0xff) << 8) | ((int)this.buffer.getByte(++position) & 0xff));
            }
        }
        else if (v0 == 29)
        {
            if (position + 4 < this.buffer.getCurrentLength())
            {
                //read int32
                result = ((((int)this.buffer.getByte(++position)) & 0xff) << 24) | ((((int)this.buffer.getByte(++position)) & 0xff) << 16) | ((((int)this.buffer.getByte(++position)) & 0xff) << 8) | ((int)this.buffer.getByte(++position) & 0xff);
            }
        }
        else if (((int)v0 & 0xff) <= 246)
        {
            // One-byte form: the lead byte minus 139, so 32 gives −107, 139 gives 0 and 246 gives
            // 107.
            result = ((int)v0 & 0xff) - 139;
        }
        else if (((int)v0 & 0xff) <= 250)
        {
            if (position + 1 < this.buffer.getCurrentLength())
            {
                // Lead 247 with next byte 0 gives 108; lead 250 with 255 gives 3·256 + 255 + 108 =
                // 1131.
                result = ((((int)v0 & 0xff) - 247) * 256) + (((int)this.buffer.getByte(++position) & 0xff)) + 108;
            }
        }
        else if (((int)v0 & 0xff) <= 254)
        {
            if (position + 1 < this.buffer.getCurrentLength())
            {
                // Mirror of the previous form: lead 251 with 0 gives −108, and lead 254 with 255
                // gives −1131.
                result = -((((int)v0 & 0xff) - 251) * 256) - ((int)this.buffer.getByte(++position) & 0xff) - 108;
            }
        }

        return result;
    }

    /**
     * Starts at the byte after the prefix 30 and takes two nibbles per byte, high nibble first.
     * Position ends on the byte that holds the terminating nibble 15. For example, bytes 0xE2 0xA2
     * 0x5F give the nibbles E, 2, A, 2, 5, F, which build −2.25.
     */
    public double readReal()
    {
        byte nextByte = this.buffer.getByte(++position);
        TextBuilder sb = new TextBuilder();
        boolean exitLoop = false;
        boolean isUpperHalfByte = true;

        while (!exitLoop) // read nibbles until the end marker
        {
            // extract 4 bit nibble
            byte nibble;

            if (isUpperHalfByte)
            {
                nibble = (byte)(((int)nextByte & 0xff) >> 4);
            }
            else
            {

                // lower half of the byte we are processing. Use the low nibble of
                // nextByte
                nibble = (byte)((int)nextByte & 0xF);
            }

            // Nibble 11 starts an exponent and 12 a negative exponent. Nibble 14 is a minus sign.
            // Nibble 10 adds the invariant decimal separator, matching the invariant-culture parse
            // at the end. Nibble 13 adds nothing.
            switch(nibble)
            {
                case (byte)11:
                    sb.append("E");
                    break;
                case (byte)12:
                    sb.append("E-");
                    break;
                case 14:
                    sb.append("-");
                    break;
                case 15:
                    exitLoop = true;
                    break;
                default:
                    {
                        if (((int)nibble & 0xff) >= 0 && ((int)nibble & 0xff) <= 9)
                        {
                            sb.append(nibble);
                        }
                        else if (nibble == 10)
                        {
                            sb.append(CultureInfo2.getInvariantCulture().getNumberFormat().getNumberDecimalSeparator());
                        }
                    }
                    break;
            }

            if (exitLoop)
            {
                break;
            }

            // toggle the upper half byte boolean
            isUpperHalfByte = !isUpperHalfByte;

            // advance the one-byte cursor to the next byte
            if (isUpperHalfByte)
            {
                nextByte = this.buffer.getByte(++position);
            }
        }

        return DoubleHelper.parse(sb.toString(), CultureInfo2.getInvariantCulture());
    }

    /**
     * Any byte above 31 is rejected with CffFormatException. Codes without a case here return N/A
     * rather than failing.
     */
    public String getOperatorName()
    {
        byte value = this.buffer.getByte(position);
        if (((int)(byte)value & 0xff) > 31)
        {
            throw new CffFormatException("Unexpected PS object type in PS program.");
        }
        switch (value)
        {
            case 6:
                return "BlueValues";
            case 7:
                return "OtherBlues";
            case 8:
                return "FamilyBlues";
            case 9:
                return "FamilyOtherBlues";
            case 10:
                return "StdHW";
            case 11:
                return "StdVW";
            case 12:
                // The name comes from the following byte, so position moves onto it: 12 9 gives
                // BlueScale, while a lone 9 gives FamilyOtherBlues. With no following byte, N/A is
                // returned and position stays on the 12.
                if (position + 1 < buffer.getCurrentLength())
                {
                    position++;
                    value = buffer.getByte(position);
                    switch ((int)value & 0xff)
                    {
                        case 9:
                            return "BlueScale";
                        case 10:
                            return "BlueShift";
                        case 11:
                            return "BlueFuzz";
                        case 12:
                            return "StemSnapH";
                        case 13:
                            return "StemSnapV";
                        case 14:
                            return "ForceBold";
                        case 17:
                            return "LanguageGroup";
                        case 18:
                            return "ExpansionFactor";
                        case 19:
                            return "initialRandomSeed";
                        default:
                            return "N/A";
                    }
                }
                else
                {
                    return "N/A";
                }
            case 19:
                return "Subrs";
            case 20:
                return "defaultWidthX";
            case 21:
                return "nominalWidthX";
        }
        return "N/A";
    }
}
