/*
 * Decodes CFF DICT bytes from a ByteStack, using the stream and index cursor inherited from
 * RecordCursor. operandKind looks at the byte at index without moving it, so a caller can pick
 * readInteger or readReal for an operand, or dictKeyName for an operator. The multi-byte readers
 * move index with pre-increments, so it ends on the last byte they consumed and the caller must
 * step past it. encodeInt32 builds the five-byte integer form that readInteger's 29 branch reads
 * back.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Reads operands and operators from CFF DICT data.
 */
class LayoutEvent extends RecordCursor {
    /**
     * Initializes a new instance of the {@link LayoutEvent} class.
     *
     * @param stream The stream.
     */
    public LayoutEvent(ByteStack stream) {
        super(stream);
    }

    /**
     * Reads the type of the operand.
     *
     * @return 1 for an integer operand, 2 for a real operand, otherwise 0.
     */
    public final int operandKind() {
        // Only peeks: index is not changed here.
        byte b0 = stream.getByte(index);

        // These are exactly the first bytes that readInteger decodes: 28 and 29 prefix 16-bit and
        // 32-bit values, and 32 to 254 are single-byte or two-byte forms.
        if ((com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) >= 28
                && com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) <= 29)
                || (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) >= 32
                && com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) <= 254)) {
            return 1;
        }

        // 30 starts a nibble-packed real. Everything else, including operator bytes 0 to 21, gives
        // 0.
        return com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) == 30 ? 2 : 0;
    }

    /**
     * Reads an encoded integer operand.
     *
     * @return The integer.
     */
    public final int readInteger() {
        // Callers should use this only on a byte for which operandKind returned 1, since bytes
        // below 28 also reach the 246 branch and yield a negative number.
        byte b0 = stream.getByte(index);

        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) == 28) {
            // Both following bytes must exist, or the method falls through to return 0 without
            // moving index.
            if (index + 2 < stream.getCurrentLength()) {
                // The short cast sign-extends the big-endian pair, so bytes FF FE give -2 rather
                // than 65534.
                return (short)((com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(stream.getByte(++index), 6) << 8)
                        | com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(stream.getByte(++index), 6));
            }
        } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) == 29) {
            if (index + 4 < stream.getCurrentLength()) {
                return (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(stream.getByte(++index), 6) << 24)
                        | (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(stream.getByte(++index), 6) << 16)
                        | (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(stream.getByte(++index), 6) << 8)
                        | com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(stream.getByte(++index), 6);
            }
        } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) <= 246) {
            // This single-byte form spans -107 to 107: 32 gives -107 and 139 gives 0.
            return com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) - 139;
        } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) <= 250) {
            if (index + 1 < stream.getCurrentLength()) {
                int i2 = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(stream.getByte(++index), 6);
                // 247 with a next byte of 0 gives 108, and 250 with 255 gives 3*256+255+108 =
                // 1131.
                return (((com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) - 247) * 256) + i2) + 108;
            }
        } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) <= 254
                && index + 1 < stream.getCurrentLength()) {
            int i2 = com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(stream.getByte(++index), 6);
            // This mirrors the positive form: 251 with 0 gives -108, and 254 with 255 gives -1131.
            return -(((com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) - 251) * 256) + i2) - 108;
        }

        // This is also the result when a multi-byte form is cut short by the end of the stream.
        return 0;
    }

    /**
     * Reads the real.
     *
     * @return The real value.
     */
    public final double readReal() {
        // Pre-incrementing skips the 30 prefix at index, so the first nibble byte is the next one.
        byte b0 = stream.getByte(++index);
        final com.belvovio.viewer.internal.encoding6.MutableString result =
                new com.belvovio.viewer.internal.encoding6.MutableString();
        // Each byte holds two nibbles, high then low, and a new byte is fetched only after the low
        // one.
        boolean firstNibble = true;
        boolean finish = false;

        while (!finish) {
            byte b = 0;

            if (firstNibble) {
                b = (byte)(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) >> 4);
            } else {
                b = (byte)(com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) & 0xF);
            }

            // For example, bytes E2 A2 5F give the nibbles E,2,A,2,5,F, which build "-2" +
            // separator + "25", which is -2.25.
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b, 6) >= 0 && com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b, 6) <= 9) {
                result.appendByte(b);
            } else {
                switch (b) {
                    case 10:
                        // The separator comes from the current culture, so parsing it later with
                        // that same culture treats it as a decimal point.
                        result.appendString(
                                com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getCurrentCulture()
                                        .getNumberFormat().getNumberDecimalSeparator());
                        break;
                    case 11:
                        result.appendString("E");
                        break;
                    case 12:
                        result.appendString("E-");
                        break;
                    case 14:
                        result.appendString("-");
                        break;
                    case 15:
                        // Nibble 15 ends the number, leaving index on the byte that held it.
                        // Nibble 13 matches no case and is skipped.
                        finish = true;
                        break;
                }
            }

            if (finish) {
                break;
            }

            // Toggles between high and low nibble; the next byte is read only when this flips back
            // to the high one.
            firstNibble = firstNibble == false;

            if (firstNibble) {
                b0 = stream.getByte(++index);
            }
        }

        // If no nibble 15 appears, the loop keeps pulling bytes until the stream read fails.
        return com.belvovio.viewer.internal.arrays2.DoubleHelper.parseWithProvider(result.toString(),
                com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getCurrentCulture());
    }

    /**
     * Reads the DICT operator name.
     *
     * @return The operator name.
     */
    public final String dictKeyName() {
        // Operators are 0 to 31. Larger values are operands, so reaching here with one throws.
        byte b0 = stream.getByte(index);

        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(b0, 6) > 31) {
            throw new PathSegment2("Unexpected PS object type in PS program.");
        }

        switch (b0) {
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
            // Byte 12 escapes to a second byte. index moves onto it, so a two-byte operator also
            // leaves index on its last byte.
            case 12:
                // two-byte operator
                if (index + 1 < stream.getCurrentLength()) {
                    // read second byte
                    index++;
                    switch (com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(stream.getByte(index), 6)) {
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
                        default:
                            // Unlisted escaped operators map to "N/A" rather than failing.
                            return "N/A";
                    }
                } else {
                    // When the escape byte is the final byte, index is not advanced.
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
            default:
                return "N/A";
        }
    }

    /**
     * Encodes the 32-bit integer.
     *
     * @param value The value.
     * @return The data.
     */
    public static byte[] encodeInt32(int value) {
        // This always uses the five-byte form, even for small values, so the encoded length is
        // fixed.
        byte[] data = new byte[5];

        data[0] = 29;
        // Big-endian order: 1000 encodes as 29, 0, 0, 3, 232, which readInteger's 29 branch
        // rebuilds as 3*256+232.
        data[1] = (byte)(value >> 24);
        data[2] = (byte)(value >> 16);
        data[3] = (byte)(value >> 8);
        data[4] = (byte)value;

        return data;
    }
}
