/*
 * Decodes single CFF dictionary tokens from a SegmentedBuffer at the current position.
 * numberLength classifies the byte there, and readNumber, readReal or operatorName then decodes
 * the token, leaving position on its last byte. encodeInt builds the five-byte integer form that
 * readNumber's 29 branch reads back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class CffTokenReader extends CffTokenSource
{

public CffTokenReader(SegmentedBuffer buffer)
{
    super(buffer);
}

/**
 * Returns 1 for an integer operand (lead byte 28, 29 or 32 to 254) and 2 for a real (lead byte
 * 30). Anything else returns 0, which the translator treats as an operator.
 */
public int numberLength()
{
    byte b = buffer.getByte(position);

    if (((b & 0xff) >= 28 && (b & 0xff) <= 29) ||
            ((b & 0xff) >= 32 && (b & 0xff) <= 254))
        return 1;
    else
        return (b == 30) ? 2 : 0;
}

public int readNumber()
{
    // One-byte operands 32 to 246 map to -107 to 107 by subtracting 139, so 139 gives 0. In every
    // branch, a lead byte without enough bytes after it falls through and yields 0.
    byte b = buffer.getByte(position);

    // 28 is followed by a big-endian 16-bit value, and the short cast restores its sign, so bytes
    // FF 38 give -200.
    if (b == 28)
    {
        if (position + 2 < buffer.getCurrentLength())
        {
            int val = (buffer.getByte(++position) & 0xff) << 8
                    | (buffer.getByte(++position) & 0xff);
            return (short)val;
        }
    }
    else if (b == 29)
    {
        if (position + 4 < buffer.getCurrentLength())
        {
            return (buffer.getByte(++position) & 0xff) << 24
                   | (buffer.getByte(++position) & 0xff) << 16
                   | (buffer.getByte(++position) & 0xff) << 8
                   | (buffer.getByte(++position) & 0xff);
        }
    }
    else if ((b & 0xff) <= 246)
        return (b & 0xff) - 139;
    else if ((b & 0xff) <= 250)
    {
        // Lead bytes 247 to 250 use one extra byte to give 108 to 1131. For example, 250 followed
        // by 255 is 3*256+255+108 = 1131.
        if (position + 1 < buffer.getCurrentLength())
            return ((b & 0xff) - 247) * 256 + (buffer.getByte(++position) & 0xff) + 108;
    }
    else if ((b & 0xff) <= 254)
    {
        // Lead bytes 251 to 254 mirror that range as negatives: 251 followed by 0 gives -108, and
        // 254 followed by 255 gives -1131.
        if (position + 1 < buffer.getCurrentLength())
            return -((b & 0xff) - 251) * 256 - (buffer.getByte(++position) & 0xff) - 108;
    }

    // Truncated or unknown operand.
    return 0;
}

public double readReal()
{
    // The pre-increment skips the lead byte 30. Each following byte holds two nibbles, high nibble
    // first.
    byte b = buffer.getByte(++position);

    TextBuilder sb = new TextBuilder();

    boolean parsingComplete = false;
    boolean highOrder = true;
    do
    {
        byte nibble;
        if (highOrder)
            nibble = (byte)((b & 0xff) >> 4);
        else
            nibble = (byte)((b & 0xff) & 0xf);

        // Nibbles 0 to 9 are digits; a is the decimal point, b an exponent, c a negative exponent,
        // e a minus sign and f the end, while d adds nothing. For example, bytes E2 A2 5F read as
        // -2.25.
        if ((nibble & 0xff) >= 0 && (nibble & 0xff) <= 9)
            sb.append(nibble);
        else {
            switch (nibble) {
                case 0xa: {
                    sb.append(CultureInfo2.getInvariantCulture().getNumberFormat().getDecimalSeparator());
                    break;
                }
                case 0xb: {
                    sb.append("E");
                    break;
                }
                case 0xc: {
                    sb.append("E-");
                    break;
                }
                case 0xe: {
                    sb.append("-");
                    break;
                }
                case 0xf: {
                    parsingComplete = true;
                    break;
                }
            }
        }

        if (parsingComplete)
            break;

        highOrder = !highOrder;
        // A new byte is fetched only after both nibbles of the current byte are used. The loop
        // stops on f, with position on the byte that holds it.
        if (highOrder)
            b = buffer.getByte(++position);

    } while (!parsingComplete);

    // The invariant culture is used both when building and when parsing, so the result does not
    // depend on the default locale's decimal separator.
    return DoubleHelper.parse(sb.toString(), CultureInfo2.getInvariantCulture());
}

public String operatorName()
{
    byte b = buffer.getByte(position);

    // Only bytes 0 to 31 can start an operator; any higher byte raises CffFormatException.
    if ((b & 0xff) > 31)
        throw new CffFormatException("Unexpected PS object type in PS program.");
    switch (b)
    {
        case 0:
            return "version";
        case 1:
            return "Notice";
        case 2:
            return "FullName";
        case 3:
            return "FamilyName";
        case 4:
            return "Weight";
        case 5:
            return "FontBBox";
        case 12:
        {
            // 12 is an escape to a second byte, and position moves onto it. A missing or unlisted
            // second byte, like an unlisted first byte, gives "N/A", which matches no case in the
            // interpreter's switch.
            if (position + 1 < buffer.getCurrentLength())
            {
                ++position;
                switch (buffer.getByte(position) & 0xff)
                {
                    case 0:
                        return "Copyright";
                    case 1:
                        return "isFixedPitch";
                    case 2:
                        return "ItalicAngle";
                    case 3:
                        return "UnderlinePosition";
                    case 4:
                        return "UnderlineThickness";
                    case 5:
                        return "PaintType";
                    case 6:
                        return "CharstringType";
                    case 7:
                        return "FontMatrix";
                    case 8:
                        return "StrokeWidth";
                    case 20:
                        return "SyntheticBase";
                    case 21:
                        return "PostScript";
                    case 22:
                        return "BaseFontName";
                    case 23:
                        return "BaseFontBlend";
                    case 30:
                        return "ROS";
                    case 31:
                        return "CIDFontVersion";
                    case 32:
                        return "CIDFontRevision";
                    case 33:
                        return "CIDFontType";
                    case 34:
                        return "CIDCount";
                    case 35:
                        return "UIDBase";
                    case 36:
                        return "FDArray";
                    case 37:
                        return "FDSelect";
                    case 38:
                        return "FontName";
                }
            }
            return "N/A";
        }
        case 13:
            return "UniqueID";
        case 14:
            return "XUID";
        case 15:
            return "charset";
        case 16:
            return "Encoding";
        case 17:
            return "CharStrings";
        case 18:
            return "Private";
    }
    return "N/A";
}

/**
 * Always writes the five-byte form, 29 followed by the value big-endian, whatever the value's
 * size; 1000 becomes 29 0 0 3 232.
 */
public static byte[] encodeInt(int i)
{
    byte[] bytes = new byte[5];
    bytes[0] = 29;
    bytes[1] = (byte)(i >> 24);
    bytes[2] = (byte)(i >> 16);
    bytes[3] = (byte)(i >> 8);
    bytes[4] = (byte)i;

    return bytes;
}
}
