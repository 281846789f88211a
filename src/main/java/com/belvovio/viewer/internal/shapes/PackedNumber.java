/*
 * Converts numbers between full doubles and a 32-bit packed int whose two low bits select one of
 * four encodings: 0 keeps the high word of a double whose lower 34 bits are zero, 1 does the same
 * for the value times 100, 2 is a 30-bit signed integer and 3 is a 30-bit signed count of
 * hundredths. The pack methods take a long, a double, decimal text or a char range and try these
 * encodings in turn. They write the result into a CellValue: type 6 with the packed int, or type 1
 * with the double when no packed form fits. readDouble, unpackDouble and unpackString turn a
 * packed int back into a double or into decimal text. The text parsers do much of their scaling by
 * moving digits in strings, and parseDecimalChars may rewrite the caller's char array while it
 * works.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.core.system.lang.ByteConverter2;
import com.belvovio.viewer.internal.cells.engine.core.system.lang.DoubleConverter;
import com.belvovio.viewer.internal.cells.engine.core.system.lang.LongConverter;
import com.belvovio.viewer.internal.cells.engine.core.system.lang.StringUtils;
import com.belvovio.viewer.internal.cells.engine.core.system.lang.ValueConverter;
import com.belvovio.viewer.internal.cells.engine.core.system.lang.globalization.DefaultUnits;
import com.belvovio.viewer.internal.util.HexUtils;

/**
 * Double-pack，long-pack
 */
class PackedNumber {
    /**
     * 从字节数组读取压缩的 Double。
     *
     * @param b 字节数组
     * @param i 偏移
     * @return 解压后的值
     */
    static double readDouble(byte[] b, int i) {
        // Reads four bytes at offset i as an int through ByteConverter2.toInt32 and decodes that
        // int as a packed value, so the bytes must hold an int written by one of the pack methods.
        return PackedNumber.unpackDouble(ByteConverter2.toInt32(b, i));
    }

    /**
     * 读取 Double（高压缩）
     */
    static double unpackDouble(int i) {
        // The two low bits are the tag; the other 30 bits carry the payload.
        switch (i & 3) {
            case 0:
                // Tag 0: the int is the high word of the double and its low word is zero; e.g.
                // 0x3FF80000 becomes bits 0x3FF8000000000000, which is 1.5. Widening to long
                // before the shift keeps all 32 bits, so negative doubles come back too.
                return Double.longBitsToDouble(((long) i) << 32);
            case 1:
                // Tag 1: i is sign-extended to long and -4L clears only the two tag bits, then the
                // double is rebuilt and divided by 100; e.g. 0x3FF00001 gives 1.0 and then 0.01.
                return Double.longBitsToDouble((i & -4L) << 32) / 100;
            case 2:
                // Tag 2: the arithmetic shift restores the signed integer, range -536870912 to
                // 536870911; e.g. 30 >> 2 is 7.
                return (i >> 2);
            case 3:
                // Tag 3: the integer counts hundredths; e.g. 4939 >> 2 is 1234, giving 12.34.
                return (i >> 2) / 100.0;
        }
        // Not reachable, because i & 3 always matches one of the four cases; Java still needs a
        // return or throw after the switch.
        throw new IllegalStateException();
    }

    /**
     * 解压 Double（高压缩），并返回 String。
     */
    static String unpackString(int i) {
        // Uses the same tag dispatch as unpackDouble, but for tags 1 and 3 it places the decimal
        // point in the text instead of dividing by 100.
        switch (i & 3) {
            case 0:
                // Tag 0 formats the stored double directly.
                return HexUtils.formatDouble(Double.longBitsToDouble(((long) i) << 32));
            case 1: {
                // Tag 1 formats the value times 100, then moves its decimal point two places to
                // the left in the text.
                String str = HexUtils.formatDouble(Double.longBitsToDouble((i & -4L) << 32));
                int indexOf = str.indexOf('.');
                // No point in the text: it is an integer count of hundredths, so "1234" becomes
                // "12.34".
                if (indexOf < 0) {
                    return formatDecimalString(str);
                }
                // One character before the point, e.g. "5.5" (the hundredths of 0.055), becomes
                // "0.0" + "5" + "5" = "0.055".
                if (indexOf == 1) {
                    if (str.charAt(0) != '-') {
                        return "0.0" + str.charAt(0) + str.substring(2);
                    }
                    // A '-' before the point: the text after the point is appended behind "-0.00".
                    return "-0.00" + str.substring(2);
                }
                // Two or more characters before the point: the integer part is shifted and the
                // original fraction digits follow, e.g. "1234.5" gives "12.34" + "5" = "12.345",
                // and "-1.5" gives "-0.01" + "5".
                return formatDecimalString(str.substring(0, indexOf)) + str.substring(indexOf + 1);
            }
            case 2:
                // Tag 2 is plain integer text.
                return ValueConverter.formatInt(i >> 2);
            case 3:
                // Tag 3 renders the integer hundredths with a point before the last two digits,
                // e.g. 1234 becomes "12.34".
                return formatDecimalString(ValueConverter.formatInt(i >> 2));
        }

        throw new IllegalStateException();
    }

    /**
     * 格式化为小数字符串。
     */
    private static String formatDecimalString(String str) {

        // Inserts a decimal point before the last two characters of integer text and pads with
        // zeros so a digit comes before the point. Trailing zeros are kept, so "100" gives "1.00".
        switch (str.length()) {
            case 0:
                // Empty text yields "0.00".
                return "0.00";
            case 1: {
                // A lone "0" is returned as "0", not "0.00"; any other single digit d becomes
                // "0.0d", e.g. "5" gives "0.05".
                if (str.charAt(0) == '0') {
                    return "0";
                }
                return "0.0" + str;
            }
            case 2:
                // Two characters: "-5" gives "-0.05" and "42" gives "0.42".
                if (str.charAt(0) == '-') {
                    return "-0.0" + str.charAt(1);
                }
                return "0." + str;
            case 3:
                // Three characters: "-42" gives "-0.42" and "123" gives "1.23".
                if (str.charAt(0) == '-') {
                    return "-0." + str.substring(1);
                }
                return str.charAt(0) + "." + str.substring(1);
            default: {
                // Four or more characters are split before the last two, e.g. "12345" gives
                // "123.45" and "-1234" gives "-12.34".
                int length = str.length() - 2;
                return str.substring(0, length) + "." + str.substring(length, length + 2);
            }
        }
    }

    /**
     * pack long
     */
    static void packLong(long number, CellValue a2c) {
        // Delegates with packAsDouble on, so a long outside 30 bits can still use the tag 0 or tag
        // 1 double forms.
        packLongChecked(number, a2c, true);
    }

    /**
     * pack long
     *
     * @param packAsDouble 为 true 时尝试以 Double 高位形式压缩
     */
    static void packLongChecked(long number, CellValue rc, boolean packAsDouble) {
        // This is the range of a signed 30-bit integer, the payload left after the two tag bits;
        // e.g. 7 packs as 7 << 2 | 2 = 30.
        if (number <= 536870911 && number >= -536870912) {
            rc.type = 6;
            rc.value = (int) (number << 2) | 2;
            return;
        }
        // Outside 30 bits with double packing off, the long is stored as a raw double (type 1),
        // which rounds longs beyond 2^53.
        if (!packAsDouble) {
            rc.type = 1;
            rc.value = (double) number;
            return;
        }
        // The double's low 34 bits must be zero: the low 32 so the high word alone holds the
        // value, and two more so the tag bits are free. For example, 2^40 converts to a double
        // with only exponent bits set, so it packs as tag 0.
        long doubleToRawLongBits = Double.doubleToRawLongBits((double) number);
        if ((0x3ffffffffL & doubleToRawLongBits) == 0) {
            rc.type = 6;
            rc.value = (int) (doubleToRawLongBits >> 32);
            return;
        }
        // Otherwise the value times 100 is tried as a tag 1 double; the OR sets tag 1 in bits that
        // were just checked to be zero.
        long doubleToRawLongBits2 = Double.doubleToRawLongBits((double) number * 100);
        if ((0x3ffffffffL & doubleToRawLongBits2) == 0) {
            rc.type = 6;
            rc.value = (int) (doubleToRawLongBits2 >> 32) | 1;
            return;
        }
        // No compact form fits, so the full double is kept.
        rc.type = 1;
        rc.value = (double) number;
    }

    /**
     * pack double
     */
    static void packDouble(double value, CellValue cell) {

        long doubleToRawLongBits;
        // Values strictly between -MIN_NORMAL and MIN_NORMAL (zero, negative zero and subnormals)
        // are stored as packed zero, 0 << 2 | 2 = 2.
        if (value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL) {
            cell.type = (byte) 6;
            cell.value = 2;
            return;
        }
        // The two exact 30-bit bounds skip this block because the range test below is strict; they
        // reach the tag 2 store at the end of the method.
        if (value != 5.36870911E08 && value != -5.36870912E08) {
            if (value < 5.36870911E08 && value > -5.36870912E08) {
                // The cast truncates toward zero, and the difference test then passes only for an
                // exact integer: 42.0 packs as 42 << 2 | 2 = 170, while 42.5 moves on.
                int intValue = (int) value;
                if (Math.abs(value - intValue) < Double.MIN_VALUE) {
                    cell.type = (byte) 6;
                    cell.value = intValue << 2 | 2;
                    return;
                }
            }
            // Tag 0 applies when the double's own bits leave the low 34 bits free.
            doubleToRawLongBits = Double.doubleToRawLongBits(value);
            if ((0x3ffffffffL & doubleToRawLongBits) == 0) {
                cell.type = (byte) 6;
                cell.value = (int) (doubleToRawLongBits >> 32);
                return;
            }
            // This bound keeps the value times 100 below Double.MAX_VALUE; larger magnitudes skip
            // the hundredths attempt and stay raw.
            if (value <= 1.7976931348623156E306 && value >= -1.7976931348623156E306) {

                // Scales by 100 in decimal text: the value is formatted with 17 significant
                // digits, then either its exponent is raised by two or its point moves two digits
                // to the right.
                String text = HexUtils.formatWithPrecision(value, 17);
                int indexOf = text.indexOf('E') + 1;
                int indexOf2;
                int length;
                if (indexOf > 0) {
                    // 指数加 2，即数值乘以 100
                    text = text.substring(0, indexOf)
                            + (ValueConverter.parseInt(text.substring(indexOf), DefaultUnits.getInvariant()) + 2);
                } else {
                    // Without an exponent the point is shifted: "12" gives "1200", "12." gives
                    // "1200", "12.5" gives "1250", "12.34" gives "1234" and "12.345" gives
                    // "1234.5".
                    indexOf2 = text.indexOf('.');
                    if (indexOf2 < 0) {
                        text = text + "00";
                    } else {
                        // length counts the point plus the digits after it, so 1 means no fraction
                        // digit, 2 means one and 3 means two.
                        length = text.length() - indexOf2;
                        if (length == 1) {
                            text = text.substring(0, indexOf2) + "00";
                        } else if (length == 2) {
                            text = text.substring(0, indexOf2) + text.charAt(indexOf2 + 1) + "0";
                        } else if (length == 3) {
                            text = text.substring(0, indexOf2) + text.substring(indexOf2 + 1);
                        } else {
                            text = text.substring(0, indexOf2) + text.substring(indexOf2 + 1, (indexOf2 + 1) + 2) + "." + text.substring(indexOf2 + 3);
                        }
                    }
                }
                // The scaled text is parsed back with invariant formatting; the tests below try
                // tag 3 and then tag 1 on it.
                double scaled = DoubleConverter.parse(text, DefaultUnits.getInvariant());
                // The exact 30-bit bounds are accepted here as tag 3, because the strict range
                // test that follows would reject them.
                if (scaled == 5.36870911E08 || scaled == -5.36870912E08) {
                    cell.type = (byte) 6;
                    cell.value = ((int) scaled) << 2 | 3;
                    return;
                }
                // An exact integer count of hundredths within 30 bits becomes tag 3, e.g. 12.34
                // scales to 1234 and packs as 4939.
                if (scaled < 5.36870911E08 && scaled > -5.36870912E08) {
                    int intScaled = (int) scaled;
                    if (Math.abs(scaled - intScaled) < Double.MIN_VALUE) {
                        cell.type = (byte) 6;
                        cell.value = intScaled << 2 | 3;
                        return;
                    }
                }
                // Otherwise the scaled double itself may fit in the high word, which gives tag 1.
                doubleToRawLongBits = Double.doubleToRawLongBits(scaled);
                if ((0x3ffffffffL & doubleToRawLongBits) == 0) {
                    cell.type = (byte) 6;
                    cell.value = ((int) (doubleToRawLongBits >> 32)) | 1;
                    return;
                }
            }
            // Reached when no compact form fits or when the value is too large to scale.
            cell.type = (byte) 1;
            cell.value = value;
            return;
        }
        // Only the exact bounds 536870911 and -536870912 arrive here, and they pack as tag 2
        // integers.
        cell.type = (byte) 6;
        cell.value = (((int) value) << 2) | 2;
    }

    /**
     * 通过整数和小数部分的文本形式 pack 为 Number。
     *
     * @param intPart  整数部分
     * @param fracPart 小数部分
     */
    static void packDecimalParts(String intPart, String fracPart, CellValue cell) {
        // One or two fraction digits are padded to two, so the joined digits count hundredths:
        // ("12", "5") becomes "1250", i.e. 12.50. Every call in this class passes a non-empty
        // fracPart.
        if (fracPart.length() < 3) {
            if (fracPart.length() == 1) {
                fracPart = fracPart + "0";
            }
            packTwoDecimalPlaces(intPart + fracPart, cell);
            return;
        }

        // With three or more fraction digits, the value itself is tried first as a tag 0 double.
        double number = DoubleConverter.parse(intPart + "." + fracPart, DefaultUnits.getInvariant());
        long doubleToRawLongBits = Double.doubleToRawLongBits(number);
        if ((0x3ffffffffL & doubleToRawLongBits) == 0) {
            cell.type = (byte) 6;
            cell.value = (int) (doubleToRawLongBits >> 32);
            return;
        }
        if (fracPart.length() > 2) {
            // Next the value times 100 is built by moving the first two fraction digits in front
            // of the point, e.g. ("3", "14159") gives "314.159", and tried as tag 1.
            doubleToRawLongBits = Double.doubleToRawLongBits(DoubleConverter.parse(intPart + fracPart.substring(0, 2) + "." + fracPart.substring(2), DefaultUnits.getInvariant()));
            if ((0x3ffffffffL & doubleToRawLongBits) == 0) {
                cell.type = (byte) 6;
                cell.value = ((int) (doubleToRawLongBits >> 32)) | 1;
                return;
            }
        }
        // The unscaled double is kept when neither high-word form fits.
        cell.type = (byte) 1;
        cell.value = number;
    }

    /**
     * 解析一个数字字符串，支持科学计数。并将 pack 为 Number。
     */
    static void packDecimalText(String str, CellValue cell) {
        int indexOf;
        int indexOf2;
        int exponent;

        // Looks for the exponent marker in either case. Powers of ten are applied by moving digits
        // in the text, so the later pack steps see the decimal digits as written.
        indexOf = str.indexOf('E');
        if (indexOf < 0) {
            indexOf = str.indexOf('e');
        }
        if (indexOf < 0) {
            // No exponent and no point: the whole text is an integer.
            indexOf2 = str.indexOf('.');
            if (indexOf2 < 0) {
                packIntegerText(str, cell);
                return;
            }
            // Scans the fraction from its end for the last nonzero digit so trailing zeros are
            // dropped, e.g. "12.500" becomes ("12", "5").
            for (int charAt = str.length() - 1; charAt > indexOf2; charAt--) {
                if (str.charAt(charAt) != '0') {
                    packDecimalParts(str.substring(0, indexOf2), str.substring(indexOf2 + 1, (indexOf2 + 1) + (charAt - indexOf2)), cell);
                    return;
                }
            }
            // The fraction is all zeros: ".000" is zero, and anything else packs only the integer
            // part, e.g. "12.00" as 12.
            if (indexOf2 == 0) {
                cell.type = (byte) 6;
                cell.value = 2;
                return;
            } else {
                packIntegerText(str.substring(0, indexOf2), cell);
                return;
            }
        }
        // Reads the exponent after the marker, skipping an optional '+', e.g. "1.5E+3" gives 3.
        exponent = ValueConverter.parseInt(str.charAt(indexOf + 1) == '+' ? str.substring(indexOf + 2) : str.substring(indexOf + 1), DefaultUnits.getInvariant());
        // A zero exponent reduces to the plain-text cases, limited to the text before the marker.
        if (exponent == 0) {
            indexOf2 = str.indexOf('.');
            if (indexOf2 > -1 && indexOf2 < indexOf) {
                indexOf--;
                for (; indexOf > indexOf2; indexOf--) {
                    if (str.charAt(indexOf) != '0') {
                        packDecimalParts(str.substring(0, indexOf2), str.substring(indexOf2 + 1, (indexOf2 + 1) + (indexOf - indexOf2)), cell);
                        return;
                    }
                }
            }
            packIntegerText(str.substring(0, indexOf), cell);
            return;
        }
        // Negative exponents above -20 are applied by moving the point to the left in the text.
        if (exponent < 0) {
            if (exponent > -20) {
                indexOf2 = str.indexOf('.');
                // With a point before the marker, indexOf is reused to scan back for the last
                // nonzero fraction digit.
                if (indexOf2 > -1 && indexOf2 < indexOf) {
                    indexOf--;
                    for (; indexOf > indexOf2; indexOf--) {
                        if (str.charAt(indexOf) != '0') {
                            // With a leading '-' there are indexOf2 - 1 integer digits, so the
                            // comparisons use 1 - exponent instead of -exponent.
                            if (str.charAt(0) == '-') {
                                if (indexOf2 > 1 - exponent) {
                                    // More integer digits than the shift: the last -exponent
                                    // integer digits move into the fraction, e.g. "-1234.5E-2"
                                    // becomes ("-12", "345").
                                    packDecimalParts(str.substring(0, indexOf2 + exponent),
                                            str.substring(indexOf2 + exponent, indexOf2 + exponent + -exponent)
                                            + str.substring(indexOf2 + 1, (indexOf2 + 1) + (indexOf - indexOf2)), cell);
                                } else if (indexOf2 == 1 - exponent) {
                                    // Exactly as many integer digits as the shift: they all move
                                    // behind "-0.", e.g. "-12.5E-2" gives ("-0", "125").
                                    packDecimalParts("-0", str.substring(1, 1 + (indexOf2 - 1))
                                            + str.substring(indexOf2 + 1, (indexOf2 + 1) + (indexOf - indexOf2)), cell);
                                } else {
                                    // Fewer integer digits than the shift: zeros fill the gap,
                                    // e.g. "-1.5E-3" gives ("-0", "0015").
                                    packDecimalParts("-0", StringUtils.repeat('0', 1 - exponent - indexOf2)
                                            + str.substring(1, 1 + (indexOf2 - 1))
                                            + str.substring(indexOf2 + 1, (indexOf2 + 1) + (indexOf - indexOf2)), cell);
                                }
                            } else if (indexOf2 > -exponent) {
                                // These are the unsigned forms of the same three cases:
                                // "1234.5E-2" gives ("12", "345"), "12.5E-2" gives ("0", "125")
                                // and "1.5E-3" gives ("0", "0015").
                                packDecimalParts(str.substring(0, indexOf2 + exponent),
                                        str.substring(indexOf2 + exponent, indexOf2 + exponent + -exponent)
                                        + str.substring(indexOf2 + 1, (indexOf2 + 1) + (indexOf - indexOf2)), cell);
                            } else if (indexOf2 == -exponent) {
                                packDecimalParts("0", str.substring(0, indexOf2)
                                        + str.substring(indexOf2 + 1, (indexOf2 + 1) + (indexOf - indexOf2)), cell);
                            } else {
                                packDecimalParts("0", StringUtils.repeat('0', -exponent - indexOf2)
                                        + str.substring(0, indexOf2)
                                        + str.substring(indexOf2 + 1, (indexOf2 + 1) + (indexOf - indexOf2)), cell);
                            }
                            return;
                        }
                    }
                }
                // Reached when there is no point, or when the fraction was all zeros. In the
                // second case the scan stopped on the point, so this steps onto the last integer
                // digit; otherwise it steps onto the last character before the marker.
                indexOf--;
                if (str.charAt(0) == '-') {
                    for (; indexOf > 0; indexOf--) {
                        // Each trailing zero cancels one power of ten. At the first nonzero digit,
                        // indexOf++ turns its position into the length of the significant text.
                        if (str.charAt(indexOf) != '0') {
                            indexOf++;
                            // Same three cases as above, with the significant text in place of the
                            // integer part; e.g. "-125E-2" gives ("-1", "25").
                            if (indexOf > 1 - exponent) {
                                packDecimalParts(str.substring(0, indexOf + exponent), str.substring(indexOf + exponent, indexOf + exponent + -exponent), cell);
                            } else if (indexOf == 1 - exponent) {
                                packDecimalParts("-0", str.substring(1, 1 + (indexOf - 1)), cell);
                            } else {
                                packDecimalParts("-0", StringUtils.repeat('0', 1 - exponent - indexOf) + str.substring(1, 1 + (indexOf - 1)), cell);
                            }
                            return;
                        }
                        // Trailing zeros used up the whole exponent, so the rest is an integer,
                        // e.g. "-1200E-2" packs "-12".
                        if (++exponent == 0) {
                            packIntegerText(str.substring(0, indexOf), cell);
                            return;
                        }
                    }
                } else {
                    for (; indexOf > -1; indexOf--) {
                        // Unsigned walk: "125E-2" gives ("1", "25"), and "5E-3" gives ("0",
                        // "005").
                        if (str.charAt(indexOf) != '0') {
                            indexOf++;
                            if (indexOf > -exponent) {
                                packDecimalParts(str.substring(0, indexOf + exponent), str.substring(indexOf + exponent, indexOf + exponent + -exponent), cell);
                            } else if (indexOf == -exponent) {
                                packDecimalParts("0", str.substring(0, indexOf), cell);
                            } else {
                                packDecimalParts("0", StringUtils.repeat('0', -exponent - indexOf) + str.substring(0, indexOf), cell);
                            }
                            return;
                        }
                        // E.g. "1200E-2": two trailing zeros bring the exponent to 0 and "12" is
                        // packed.
                        if (++exponent == 0) {
                            packIntegerText(str.substring(0, indexOf), cell);
                            return;
                        }
                    }
                }
                // Only zero digits were found, so the value is zero.
                cell.type = (byte) 6;
                cell.value = 2;
                return;
            }
            // Exponents below -308 are stored as zero without parsing; those from -308 to -20 go
            // to the general parse below.
            if (exponent < -308) {
                cell.type = (byte) 6;
                cell.value = 2;
                return;
            }
        } else if (exponent < 20) {
            indexOf2 = str.indexOf('.');
            // No point before the marker: exponent zeros are appended, e.g. "12E3" becomes
            // "12000".
            if (indexOf2 < 0 || indexOf2 > indexOf) {
                packIntegerText(str.substring(0, indexOf) + StringUtils.repeat('0', exponent), cell);
                return;
            }
            // fracLength is the number of digits between the point and the marker.
            int fracLength = indexOf - indexOf2 - 1;
            // A shift larger than the fraction joins the digits and pads them, e.g. "1.5E3" gives
            // "1500". An equal shift gives "1.25E2" as "125". A smaller shift leaves a fraction,
            // e.g. "1.2345E2" gives ("123", "45").
            if (exponent > fracLength) {
                packIntegerText(str.substring(0, indexOf2) + str.substring(indexOf2 + 1, (indexOf2 + 1) + fracLength) + StringUtils.repeat('0', exponent - fracLength), cell);
            } else if (exponent == fracLength) {
                packIntegerText(str.substring(0, indexOf2) + str.substring(indexOf2 + 1, (indexOf2 + 1) + fracLength), cell);
            } else {
                packDecimalParts(str.substring(0, indexOf2) + str.substring(indexOf2 + 1, (indexOf2 + 1) + exponent), str.substring((indexOf2 + 1) + exponent, (indexOf2 + 1) + exponent + (fracLength - exponent)), cell);
            }
            return;
        }
        // General path for exponents of 20 and above and from -308 to -20: the whole text is
        // parsed as a double.
        double number = DoubleConverter.parse(str, DefaultUnits.getInvariant());
        // At exponent -308 the parsed value can be subnormal; it is stored as zero, as tiny values
        // are elsewhere in this class.
        if (exponent == -308 && number < Double.MIN_NORMAL && number > -Double.MIN_NORMAL) {
            cell.type = (byte) 6;
            cell.value = 2;
            return;
        }
        // Tag 0 applies when the parsed double's low 34 bits are zero.
        long longBits = Double.doubleToRawLongBits(number);
        if ((0x3ffffffffL & longBits) == 0) {
            cell.type = (byte) 6;
            cell.value = (int) (longBits >> 32);
            return;
        }
        if (exponent < 306) {
            DoubleConverter.parse(str.substring(0, indexOf) + "E" + (exponent + 2), DefaultUnits.getInvariant());
            longBits = Double.doubleToRawLongBits(number);
            if ((0x3ffffffffL & longBits) == 0) {
                cell.type = (byte) 6;
                cell.value = ((int) (longBits >> 32)) | 1;
                return;
            }
        }
        // Otherwise the full double is stored.
        cell.type = (byte) 1;
        cell.value = number;
    }

    /**
     * 从字符数组中识别数字，并 pack 到单元格值。
     *
     * @return 字符不构成数字时返回 false
     */
    static boolean parseDecimalChars(char[] arr, int start, int end, CellValue cell, String str) {
        // One pass over arr[start, end) collects the sign, up to 17 significant integer digits
        // with rounding, the point and marker positions and the exponent value. The branches after
        // the loop then choose an encoding. Some fallbacks rewrite arr in place, and a non-null
        // str is parsed in place of the chars when a full double is needed.
        int signFlag = 0;
        // A lone "-" is stored as zero and counts as a number.
        if (arr[start] == '-') {
            start++;
            if (start == end) {
                cell.type = (byte) 6;
                cell.value = 2;
                return true;
            }
            signFlag = 1;
        }
        // -1 means not seen. digitValue holds the integer digits from the first nonzero one,
        // decimalPlaces holds the exponent magnitude read so far, and lastDigitIndex marks the
        // last nonzero digit between the point and the marker.
        int expIndex = -1;
        int dotIndex = -1;
        long digitValue = 0;
        int firstDigitIndex = -1;
        int decimalPlaces = 0;
        int lastDigitIndex = -1;

        for (int i = start; i < end; i++) {
            switch (arr[i]) {
                case '.': {
                    // A second point, or a point inside the exponent, means the text is not a
                    // number.
                    if (dotIndex > -1 || expIndex > -1) {
                        return false;
                    }
                    dotIndex = i;
                    break;
                }
                case '0':
                    // In the exponent, leading zeros are skipped and later zeros multiply it by
                    // ten; above 309 the text is rejected.
                    if (expIndex > -1) {
                        if (decimalPlaces <= 0) {
                            break;
                        }
                        decimalPlaces *= 10;
                        if (decimalPlaces > 309) {
                            return false;
                        }
                        break;
                    }
                    // An integer zero counts only after a nonzero digit and only within the first
                    // 17 significant digits. Zeros after the point are not accumulated, because
                    // only nonzero fraction digits set lastDigitIndex.
                    if (dotIndex < 0) {
                        if (digitValue > 0) {
                            if (i - firstDigitIndex < 17) {
                                digitValue *= 10;
                            }
                        }
                    }
                    break;
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9': {
                    // Exponent digits build decimalPlaces, which is rejected above 309.
                    if (expIndex > -1) {
                        decimalPlaces = ((decimalPlaces * 10) + (arr[i] - 48));
                        if (decimalPlaces > 309) {
                            return false;
                        }
                        break;
                    }
                    if (dotIndex < 0) {
                        // The first nonzero integer digit starts digitValue and up to 16 more are
                        // appended, so it holds at most 17 digits.
                        if (firstDigitIndex < 0) {
                            firstDigitIndex = i;
                            digitValue = (long) (arr[i] - 48);
                            break;
                        }
                        if (i - firstDigitIndex < 17) {
                            digitValue = ((digitValue * 10) + (arr[i] - 48));
                            break;
                        }
                        // The 18th significant digit rounds half up, e.g. 17 digits ending in 7
                        // followed by an 8 end in 8. Later digits are dropped and made up for
                        // afterwards by a power of ten.
                        if (i - firstDigitIndex == 17 && arr[i] > '4') {
                            digitValue++;
                        }
                    } else {
                        // A nonzero fraction digit only records its position; the fraction is read
                        // again from the array later.
                        lastDigitIndex = i;
                    }
                    break;
                }
                case 'E':
                case 'e': {
                    // Only one marker is allowed, and it cannot be the last character.
                    if (expIndex > -1) {
                        return false;
                    }
                    if (i + 1 == end) {
                        return false;
                    }
                    // No nonzero digit before the marker, as in "0E5" or ".0e3", gives zero.
                    if (firstDigitIndex < 0 && lastDigitIndex < 0) {
                        cell.type = (byte) 6;
                        cell.value = 2;
                        return true;
                    }
                    expIndex = i;
                    // A sign after the marker is skipped here and read back later from
                    // arr[expIndex + 1]. A '-' or '+' anywhere else falls to default and rejects
                    // the text.
                    if (arr[i + 1] == '-' || arr[i + 1] == '+') {
                        i++;
                    }
                    break;
                }
                default:
                    return false;
            }
        }

        // Integer-valued case: no nonzero digit follows the point, so digitValue and a power of
        // ten give the value.
        if (lastDigitIndex < 0) {
            // All digits were zero, e.g. "000" or "0.00", so zero is stored.
            if (digitValue == 0) {
                cell.type = (byte) 6;
                cell.value = 2;
                return true;
            }

            if (signFlag != 0) {
                digitValue = -digitValue;
            }
            if (expIndex < 0) {
                // diff counts integer digits from the first nonzero one. Past 17, the dropped
                // digits come back as 10^(diff - 17); e.g. 21 digits keep 17 and multiply by 10^4.
                int diff;
                if (dotIndex < 0) {
                    diff = end - firstDigitIndex;
                } else {
                    diff = dotIndex - firstDigitIndex;
                }
                if (diff > 17) {
                    packScaledDouble(((double) digitValue) * Math.pow(10.0, (double) (diff - 17)), cell);
                } else {
                    packLongChecked(digitValue, cell, true);
                }
                return true;
            }
            // With a marker and no point, the marker ends the integer digits.
            if (dotIndex < 0) {
                dotIndex = expIndex;
            }
            // Positive exponent: multiply by it, folding in any digits beyond 17.
            if (arr[expIndex + 1] != '-') {
                if (dotIndex - firstDigitIndex > 17) {
                    if (decimalPlaces == 0) {
                        packScaledDouble(((double) digitValue) * Math.pow(10.0, (double) ((dotIndex - firstDigitIndex) - 17)), cell);
                    } else {
                        packScaledDouble(((double) digitValue) * Math.pow(10.0, (double) (((dotIndex - firstDigitIndex) - 17) + decimalPlaces)), cell);
                    }
                    return true;
                }
                // E.g. "125E0" stays the integer 125, and "125E2" goes to packScaledDouble as 125
                // * 100.
                if (decimalPlaces == 0) {
                    packLongChecked(digitValue, cell, true);
                    return true;
                }
                packScaledDouble(((double) digitValue) * Math.pow(10.0, (double) decimalPlaces), cell);
                return true;
            }

            // Negative exponent: digits beyond 17 and the exponent cancel. If the excess is
            // larger, only a positive power remains; otherwise the exponent shrinks by the excess.
            if (dotIndex - firstDigitIndex > 17) {
                if (decimalPlaces == 0) {
                    packScaledDouble(((double) digitValue) * Math.pow(10.0, (double) ((dotIndex - firstDigitIndex) - 17)), cell);
                    return true;
                }
                if ((dotIndex - firstDigitIndex) - 17 > decimalPlaces) {
                    packScaledDouble(((double) digitValue) * Math.pow(10.0, (double) (((dotIndex - firstDigitIndex) - 17) - decimalPlaces)), cell);
                    return true;
                }
                decimalPlaces -= (dotIndex - firstDigitIndex) - 17;
            }
            // From here decimalPlaces is the number of decimal places the value has.
            if (decimalPlaces == 0) {
                packLongChecked(digitValue, cell, true);
                return true;
            }
            // One place: a multiple of 10 divides exactly; otherwise digitValue * 10 counts
            // hundredths for tag 3, e.g. "125E-1" gives 1250, i.e. 12.50.
            if (decimalPlaces == 1) {
                if (digitValue % 10 == 0) {
                    packLongChecked(digitValue / 10, cell, true);
                } else if (!tryPackLong(digitValue * 10, cell)) {
                    cell.type = (byte) 1;
                    // The full-double fallback parses str when given; otherwise it parses the
                    // digits from firstDigitIndex and puts the sign back, because that slice
                    // starts after the '-'.
                    if (str != null) {
                        cell.value = DoubleConverter.parse(str, DefaultUnits.getInvariant());
                    } else {
                        double d = DoubleConverter.parse(new String(arr, firstDigitIndex, end - firstDigitIndex), DefaultUnits.getInvariant());
                        if (signFlag != 0) {
                            d = -d;
                        }
                        cell.value = d;
                    }
                }
                return true;
            }
            // Two places: digitValue itself counts hundredths, e.g. "1234E-2" packs 1234 as tag 3,
            // i.e. 12.34. A multiple of 100 packs as an integer.
            if (decimalPlaces == 2) {
                if (digitValue % 100 == 0) {
                    packLongChecked(digitValue / 100, cell, true);
                } else if (!tryPackLong(digitValue, cell)) {
                    cell.type = (byte) 1;
                    if (str != null) {
                        cell.value = DoubleConverter.parse(str, DefaultUnits.getInvariant());
                    } else {
                        double d = DoubleConverter.parse(new String(arr, firstDigitIndex, end - firstDigitIndex), DefaultUnits.getInvariant());
                        if (signFlag != 0) {
                            d = -d;
                        }
                        cell.value = d;
                    }
                }
                return true;
            }
            // More than two places: tag 3 covers two of them, and trailing zeros must cancel the
            // remaining decimalPlaces.
            decimalPlaces -= 2;
            // Strips up to that many trailing zeros; if they all cancel, the digits left count
            // hundredths. E.g. for "1234500E-4", 4 - 2 = 2, 1234500 becomes 12345, and tag 3 gives
            // 123.45.
            if (decimalPlaces < Math.min(dotIndex - firstDigitIndex, 17)) {
                int i = decimalPlaces;
                while (digitValue % 10 == 0) {
                    digitValue /= 10;
                    i--;
                    if (i == 0) {
                        if (digitValue % 100 == 0) {
                            packLongChecked(digitValue / 100, cell, true);
                        } else if (!tryPackLong(digitValue, cell)) {
                            cell.type = (byte) 1;
                            if (str != null) {
                                cell.value = DoubleConverter.parse(str, DefaultUnits.getInvariant());
                            } else {
                                double d = DoubleConverter.parse(new String(arr, firstDigitIndex, end - firstDigitIndex), DefaultUnits.getInvariant());
                                if (signFlag != 0) {
                                    d = -d;
                                }
                                cell.value = d;
                            }
                        }
                        return true;
                    }
                }
            }

            // Not enough zeros: decimalPlaces becomes the exponent magnitude minus two again, with
            // the excess over 17 digits added back, for the exponent rewrite at the end.
            if (dotIndex - firstDigitIndex > 17) {
                decimalPlaces += (dotIndex - firstDigitIndex) - 17;
            }
        } else if (firstDigitIndex < 0) {
            // Without an exponent value, one or two fraction digits are hundredths directly: "0.5"
            // gives 50 and "0.05" gives 5, both tag 3.
            if (decimalPlaces == 0) {
                if (lastDigitIndex - dotIndex == 1) {
                    digitValue = (long) ((arr[lastDigitIndex] - 48) * 10);
                    cell.type = (byte) 6;
                    cell.value = (int) (signFlag != 0 ? -digitValue : digitValue) << 2 | 3;
                } else if (lastDigitIndex - dotIndex == 2) {
                    digitValue = ((long) (arr[lastDigitIndex] - 48)) + ((long) ((arr[lastDigitIndex - 1] - 48) * 10));
                    cell.type = (byte) 6;
                    cell.value = (int) (signFlag != 0 ? -digitValue : digitValue) << 2 | 3;
                } else {
                    // Longer fractions: the value is tried as tag 0, then the point is moved two
                    // places right and the result is tried as tag 1; e.g. ".12345" becomes
                    // "12.345".
                    double d;
                    if (str != null) {
                        d = DoubleConverter.parse(str, DefaultUnits.getInvariant());
                    } else {
                        d = DoubleConverter.parse(new String(arr, dotIndex, (lastDigitIndex + 1) - dotIndex), DefaultUnits.getInvariant());
                        if (signFlag != 0) {
                            d = -d;
                        }
                    }
                    if (tryPackDouble(d, cell)) {
                        return true;
                    }
                    // This overwrites the caller's array: the two digits after the point shift
                    // left and the point goes behind them.
                    arr[dotIndex] = arr[dotIndex + 1];
                    arr[dotIndex + 1] = arr[dotIndex + 2];
                    arr[dotIndex + 2] = '.';
                    double d1 = DoubleConverter.parse(new String(arr, dotIndex, (lastDigitIndex + 1) - dotIndex), DefaultUnits.getInvariant());
                    if (!tryPackScaledDouble(signFlag != 0 ? -d1 : d1, cell)) {
                        cell.type = (byte) 1;
                        cell.value = d;
                    }
                }
                return true;
            }
            // Negative exponent: the fallback parse starts at the point, and lowering the exponent
            // by two makes the rewritten text the value times 100. E.g. "0.5E-3" becomes ".5E-1",
            // i.e. 0.05.
            if (arr[expIndex + 1] == '-') {
                firstDigitIndex = dotIndex;
                decimalPlaces -= 2;
            } else {
                // Positive exponent with no more fraction digits than the exponent plus two: each
                // fraction digit is folded into digitValue and uses up one power of ten, and
                // leading zeros only lower the count.
                if (lastDigitIndex - dotIndex <= decimalPlaces + 2) {
                    for (int index = dotIndex + 1; index <= lastDigitIndex; index++) {
                        if (firstDigitIndex < 0) {
                            if (arr[index] != '0') {
                                firstDigitIndex = index;
                                digitValue = (long) (arr[index] - 48);
                            }
                        } else {
                            // At most 17 significant digits are kept, and the 18th rounds the last
                            // one up.
                            if (index - firstDigitIndex >= 17) {
                                if (index - firstDigitIndex == 17 && arr[index] > '4') {
                                    digitValue++;
                                }
                                break;
                            }
                            digitValue = ((digitValue * 10) + (arr[index] - 48));
                        }
                        decimalPlaces--;
                    }
                    // 0 means an integer, and -1 or -2 means one or two places remain for tag 3.
                    // E.g. "0.125E2" ends at -1, and 125 * 10 = 1250 packs as 12.50.
                    if (decimalPlaces == 0) {
                        packLongChecked(signFlag != 0 ? -digitValue : digitValue, cell, true);
                        return true;
                    }
                    if (decimalPlaces < 0) {
                        if (decimalPlaces == -1) {
                            digitValue *= 10;
                        }
                        if (!tryPackLong(signFlag != 0 ? -digitValue : digitValue, cell)) {
                            cell.type = (byte) 1;
                            if (str != null) {
                                cell.value = DoubleConverter.parse(str, DefaultUnits.getInvariant());
                            } else {
                                double d = DoubleConverter.parse(new String(arr, dotIndex, end - dotIndex), DefaultUnits.getInvariant());
                                if (signFlag != 0) {
                                    d = -d;
                                }
                                cell.value = d;
                            }
                        }
                        return true;
                    }
                    // Remaining positive powers multiply while the digit count stays under 18;
                    // otherwise the value is scaled as a double.
                    if ((lastDigitIndex - firstDigitIndex) + decimalPlaces < 18) {
                        while (decimalPlaces > 0) {
                            digitValue *= 10;
                            decimalPlaces--;
                        }
                        packLongChecked(signFlag != 0 ? -digitValue : digitValue, cell, true);
                        return true;
                    }
                    packScaledDouble(((double) (signFlag != 0 ? -digitValue : digitValue)) * Math.pow(10.0, (double) decimalPlaces), cell);
                    return true;
                }
                // More fraction digits than the exponent plus two: the parsed value is tried as
                // tag 0, then the point moves exponent + 2 places right for tag 1. The parsed
                // slice leaves out the exponent because the shift has applied it; e.g. ".123456E1"
                // gives "1.23456" and then "123.456".
                double d;
                if (str != null) {
                    d = DoubleConverter.parse(str, DefaultUnits.getInvariant());
                } else {
                    System.arraycopy(arr, dotIndex + 1, arr, dotIndex, decimalPlaces);
                    arr[dotIndex + decimalPlaces] = '.';
                    d = DoubleConverter.parse(new String(arr, dotIndex, (lastDigitIndex - dotIndex) + 1), DefaultUnits.getInvariant());
                    if (signFlag != 0) {
                        d = -d;
                    }
                }
                if (tryPackDouble(d, cell)) {
                    return true;
                }
                // With str given, the array has not moved yet, so the point moves exponent + 2
                // places at once; otherwise it moves the two places still missing.
                if (str != null) {
                    System.arraycopy(arr, dotIndex + 1, arr, dotIndex, decimalPlaces + 2);
                } else {
                    arr[dotIndex + decimalPlaces] = arr[(dotIndex + decimalPlaces) + 1];
                    arr[(dotIndex + decimalPlaces) + 1] = arr[(dotIndex + decimalPlaces) + 2];
                }
                arr[(dotIndex + decimalPlaces) + 2] = '.';
                double d1 = DoubleConverter.parse(new String(arr, dotIndex, (lastDigitIndex - dotIndex) + 1), DefaultUnits.getInvariant());
                if (!tryPackScaledDouble(signFlag != 0 ? -d1 : d1, cell)) {
                    cell.type = (byte) 1;
                    cell.value = d;
                }
                return true;
            }
        } else if (dotIndex - firstDigitIndex > 17) {
            if (decimalPlaces == 0) {
                packScaledDouble(((double) (signFlag != 0 ? -digitValue : digitValue)) * Math.pow(10.0, (double) ((dotIndex - firstDigitIndex) - 17)), cell);
            } else {
                packScaledDouble(((double) (signFlag != 0 ? -digitValue : digitValue)) * Math.pow(10.0, (double) (((dotIndex - firstDigitIndex) - 17) + (arr[expIndex + 1] == '-' ? -decimalPlaces : decimalPlaces))), cell);
            }
            return true;
        } else if (dotIndex - firstDigitIndex == 17) {
            if (decimalPlaces == 0) {
                packScaledDouble((double) (signFlag != 0 ? -digitValue : digitValue), cell);
            } else {
                packScaledDouble(((double) (signFlag != 0 ? -digitValue : digitValue)) * Math.pow(10.0, (double) (arr[expIndex + 1] == '-' ? -decimalPlaces : decimalPlaces)), cell);
            }
            return true;
        } else {
            // Fewer than 17 integer digits and no exponent value: one or two fraction digits are
            // appended as hundredths, e.g. "12.5" gives 1250 and "12.05" gives 1205, then tag 3 if
            // it fits.
            if (decimalPlaces == 0) {
                if (lastDigitIndex - dotIndex == 1) {
                    digitValue = (digitValue * 100) + ((long) ((arr[lastDigitIndex] - 48) * 10));
                } else if (lastDigitIndex - dotIndex == 2) {
                    digitValue = (digitValue * 100) + ((long) ((arr[lastDigitIndex - 1] - 48) * 10)) + ((long) (arr[lastDigitIndex] - 48));
                } else {
                    // Three or more fraction digits: tag 0 is tried on the value, then the point
                    // moves two places right for tag 1, as in the zero-integer case.
                    double d;
                    if (str != null) {
                        d = DoubleConverter.parse(str, DefaultUnits.getInvariant());
                    } else {
                        d = DoubleConverter.parse(new String(arr, firstDigitIndex, (lastDigitIndex + 1) - firstDigitIndex), DefaultUnits.getInvariant());
                        if (signFlag != 0) {
                            d = -d;
                        }
                    }
                    if (tryPackDouble(d, cell)) {
                        return true;
                    }
                    arr[dotIndex] = arr[dotIndex + 1];
                    arr[dotIndex + 1] = arr[dotIndex + 2];
                    arr[dotIndex + 2] = '.';
                    double d1 = DoubleConverter.parse(new String(arr, firstDigitIndex, (lastDigitIndex + 1) - firstDigitIndex), DefaultUnits.getInvariant());
                    if (!tryPackScaledDouble(signFlag != 0 ? -d1 : d1, cell)) {
                        cell.type = (byte) 1;
                        cell.value = d;
                    }
                    return true;
                }
                if (!tryPackLong(signFlag != 0 ? -digitValue : digitValue, cell)) {
                    cell.type = (byte) 1;
                    if (str != null) {
                        cell.value = DoubleConverter.parse(str, DefaultUnits.getInvariant());
                    } else {
                        double d = DoubleConverter.parse(new String(arr, firstDigitIndex, (lastDigitIndex + 1) - firstDigitIndex), DefaultUnits.getInvariant());
                        if (signFlag != 0) {
                            d = -d;
                        }
                        cell.value = d;
                    }
                }
                return true;
            } else if (arr[expIndex + 1] != '-') {
                // The fraction is no longer than the exponent plus two: its digits are appended to
                // digitValue, capped at 17 significant digits with rounding, and the loop reuses
                // dotIndex as its cursor.
                if (lastDigitIndex - dotIndex <= decimalPlaces + 2) {
                    if (lastDigitIndex >= firstDigitIndex + 18) {
                        lastDigitIndex = firstDigitIndex + 17;
                        if (arr[lastDigitIndex + 1] > '4') {
                            digitValue++;
                        }
                    }
                    for (dotIndex++; dotIndex <= lastDigitIndex; dotIndex++) {
                        digitValue = (digitValue * 10) + ((long) (arr[dotIndex] - 48));
                        decimalPlaces--;
                    }
                    // As in the zero-integer case, 0 leaves an integer, -2 leaves hundredths and
                    // -1 needs one more factor of 10; e.g. "1.234E1" reaches -2 with 1234, i.e.
                    // 12.34. A positive remainder multiplies while the count stays under the
                    // limit.
                    if (decimalPlaces == 0) {
                        packLongChecked(signFlag != 0 ? -digitValue : digitValue, cell, true);
                        return true;
                    }
                    if (decimalPlaces == -2) {
                        if (tryPackLong(signFlag != 0 ? -digitValue : digitValue, cell)) {
                            return true;
                        }
                    } else {
                        if (decimalPlaces != -1) {
                            if ((lastDigitIndex - firstDigitIndex) + decimalPlaces < 19) {
                                while (decimalPlaces > 0) {
                                    digitValue *= 10;
                                    decimalPlaces--;
                                }
                                packLongChecked(signFlag != 0 ? -digitValue : digitValue, cell, true);
                                return true;
                            }
                            packScaledDouble(((double) (signFlag != 0 ? -digitValue : digitValue)) * Math.pow(10.0, (double) decimalPlaces), cell);
                            return true;
                        }
                        if (tryPackLong(signFlag != 0 ? -digitValue * 10 : digitValue * 10, cell)) {
                            return true;
                        }
                    }
                    // When neither tag 3 nor tag 1 took the count, the value is parsed and tried
                    // as tag 0 before it is kept raw.
                    double dblValue;
                    if (str != null) {
                        dblValue = DoubleConverter.parse(str, DefaultUnits.getInvariant());
                    } else {
                        dblValue = DoubleConverter.parse(new String(arr, firstDigitIndex, end - firstDigitIndex), DefaultUnits.getInvariant());
                        if (signFlag != 0) {
                            dblValue = -dblValue;
                        }
                    }
                    if (!tryPackDouble(dblValue, cell)) {
                        cell.type = (byte) 1;
                        cell.value = dblValue;
                    }
                    return true;
                }

                // The fraction is longer than the exponent plus two: tag 0 is tried on the parsed
                // value, then the point moves exponent + 2 places right and the result, now the
                // value times 100, is tried as tag 1.
                double d;
                if (str != null) {
                    d = DoubleConverter.parse(str, DefaultUnits.getInvariant());
                } else {
                    d = DoubleConverter.parse(new String(arr, firstDigitIndex, end - firstDigitIndex), DefaultUnits.getInvariant());
                    if (signFlag != 0) {
                        d = -d;
                    }
                }
                if (tryPackDouble(d, cell)) {
                    return true;
                }
                decimalPlaces += 2;
                System.arraycopy(arr, dotIndex + 1, arr, dotIndex, decimalPlaces);
                arr[dotIndex + decimalPlaces] = '.';
                if (!tryPackScaledDouble(DoubleConverter.parse(new String(arr, firstDigitIndex, (lastDigitIndex - firstDigitIndex) + 1), DefaultUnits.getInvariant()), cell)) {
                    cell.type = (byte) 1;
                    cell.value = d;
                }
                return true;
            } else if (decimalPlaces == 1 && lastDigitIndex == dotIndex - 1) {
                if (tryPackLong((digitValue * 10) + ((long) (arr[lastDigitIndex] - 48)), cell)) {
                    return true;
                }
            }
        }
        // Common fallback: the full double is parsed.
        double d;
        if (str != null) {
            d = DoubleConverter.parse(str, DefaultUnits.getInvariant());
        } else {
            d = DoubleConverter.parse(new String(arr, firstDigitIndex, end - firstDigitIndex), DefaultUnits.getInvariant());
            if (signFlag != 0) {
                d = -d;
            }
        }
        // Values that CharHexUtils.isInvalid reports are stored as zero.
        if (CharHexUtils.isInvalid(d)) {
            cell.type = (byte) 6;
            cell.value = 2;
            return true;
        }
        if (tryPackDouble(d, cell)) {
            return true;
        }
        // 将指数重写到字符数组中，用于解析乘以 100 后的值
        if (decimalPlaces < 0) {
            // A negative remainder flips the exponent sign to '+'; e.g. "0.5E-1" arrives at -1 and
            // is rewritten as ".5E+1".
            arr[expIndex + 1] = '+';
            decimalPlaces = -decimalPlaces;
        }
        // New exponent digits are written from expIndex + 2, behind the sign character. The slice
        // parsed next ends at the last digit written, so leftover old digits are cut off. For
        // three digits, lastDigitIndex is reused as scratch for the last two; e.g. 25 is written
        // as '2', '5'.
        if (decimalPlaces < 10) {
            expIndex += 2;
            arr[expIndex] = (char) (decimalPlaces + 48);
        } else if (decimalPlaces < 100) {
            expIndex += 3;
            arr[expIndex - 1] = (char) ((decimalPlaces / 10) + 48);
            arr[expIndex] = (char) ((decimalPlaces % 10) + 48);
        } else {
            expIndex += 4;
            arr[expIndex - 2] = (char) ((decimalPlaces / 100) + 48);
            lastDigitIndex = decimalPlaces % 100;
            arr[expIndex - 1] = (char) ((lastDigitIndex / 10) + 48);
            arr[expIndex] = (char) ((lastDigitIndex % 10) + 48);
        }
        // Parses from the first digit through the rewritten exponent and tries the result as tag
        // 1; if that fails, the full double d is kept.
        if (!tryPackScaledDouble(DoubleConverter.parse(new String(arr, firstDigitIndex, (expIndex + 1) - firstDigitIndex), DefaultUnits.getInvariant()), cell)) {
            cell.type = (byte) 1;
            cell.value = d;
        }
        return true;
    }

    /**
     * 尝试 pack 为 Number（新压缩类型）。
     */
    private static void packScaledDouble(double d, CellValue cell) {
        // Tag 0 if d fits the high word, else tag 1 if d * 100 does, else raw. E.g. 2^40 gives tag
        // 0, and 0.01 scales to 1.0 for tag 1.
        long doubleToRawLongBits = Double.doubleToRawLongBits(d);
        if ((0x3ffffffffL & doubleToRawLongBits) == 0) {
            cell.type = (byte) 6;
            cell.value = (int) (doubleToRawLongBits >> 32);
            return;
        }
        doubleToRawLongBits = Double.doubleToRawLongBits(d * 100);
        if ((0x3ffffffffL & doubleToRawLongBits) == 0) {
            cell.type = (byte) 6;
            cell.value = ((int) (doubleToRawLongBits >> 32)) | 1;
            return;
        }
        cell.type = (byte) 1;
        cell.value = d;
    }

    /**
     * 尝试 pack 为 Number（原始压缩类型）。
     */
    private static boolean tryPackDouble(double d, CellValue cell) {
        // Tries tag 0 only: it succeeds when d's low 34 bits are zero and leaves cell untouched
        // otherwise.
        long doubleToRawLongBits = Double.doubleToRawLongBits(d);
        if ((0x3ffffffffL & doubleToRawLongBits) != 0) {
            return false;
        }
        cell.type = (byte) 6;
        cell.value = (int) (doubleToRawLongBits >> 32);
        return true;
    }

    /**
     * 尝试 pack 为 Number（新压缩类型）。
     */
    private static boolean tryPackScaledDouble(double d, CellValue cell) {
        // d must already be the value times 100; it is stored as tag 1 and cell is left untouched
        // on failure.
        long doubleToRawLongBits = Double.doubleToRawLongBits(d);
        if ((0x3ffffffffL & doubleToRawLongBits) != 0) {
            return false;
        }
        cell.type = (byte) 6;
        cell.value = ((int) (doubleToRawLongBits >> 32)) | 1;
        return true;
    }

    /**
     * 尝试 pack 为 Number（新压缩类型）。
     */
    private static boolean tryPackLong(long number, CellValue cell) {
        long doubleToRawLongBits;
        // number counts hundredths: tag 3 when it fits 30 bits (e.g. 1234 for 12.34), else its
        // double as tag 1 when the bits allow.
        if (number <= 536870911 && number >= -536870912) {
            cell.type = (byte) 6;
            cell.value = (int) (number << 2) | 3;
            return true;
        }
        doubleToRawLongBits = Double.doubleToRawLongBits((double) number);
        if ((0x3ffffffffL & doubleToRawLongBits) != 0) {
            return false;
        }
        cell.type = (byte) 6;
        cell.value = ((int) (doubleToRawLongBits >> 32)) | 1;
        return true;
    }

    /**
     * 通过有两位小数的数字字符串 pack 为数字值。
     */
    private static void packTwoDecimalPlaces(String str, CellValue cell) {
        long doubleToRawLongBits;
        // str holds the value's digits times 100, e.g. "1250" for 12.50. Text that passes
        // fitsInLong is parsed as a long.
        if (fitsInLong(str)) {
            long number = LongConverter.parse(str, DefaultUnits.getInvariant());
            // Counts within 30 bits become tag 3.
            if (number <= 536870911 && number >= -536870912) {
                cell.type = (byte) 6;
                cell.value = (int) (number << 2) | 3;
                return;
            }
            doubleToRawLongBits = Double.doubleToRawLongBits((double) number);
        } else {
            // Too long for a long, so the text is parsed as a double instead.
            doubleToRawLongBits = Double.doubleToRawLongBits(DoubleConverter.parse(str, DefaultUnits.getInvariant()));
        }
        // The hundredths count as a double may fit tag 1.
        if ((0x3ffffffffL & doubleToRawLongBits) == 0) {
            cell.type = (byte) 6;
            cell.value = ((int) (doubleToRawLongBits >> 32)) | 1;
            return;
        }
        int length = str.length();
        // Otherwise the point goes back before the last two characters, e.g. "31415926535" becomes
        // "314159265.35", and the unscaled value is tried.
        double d = DoubleConverter.parse((str.substring(0, length - 2) + ".") + str.substring(length - 2), DefaultUnits.getInvariant());
        // Tiny magnitudes are stored as zero.
        if (d < Double.MIN_NORMAL && d > -Double.MIN_NORMAL) {
            cell.type = (byte) 6;
            cell.value = 2;
            return;
        }
        doubleToRawLongBits = Double.doubleToRawLongBits(d);
        if ((0x3ffffffffL & doubleToRawLongBits) == 0) {
            cell.type = (byte) 6;
            cell.value = (int) (doubleToRawLongBits >> 32);
            return;
        }
        // Raw double fallback.
        cell.type = (byte) 1;
        cell.value = d;
    }

    /**
     * 通过数字字符串 pack 为数字值。
     */
    private static void packIntegerText(String str, CellValue cell) {
        // Long-sized text goes through packLong, so it can get tag 2, tag 0 or tag 1.
        if (fitsInLong(str)) {
            packLong(LongConverter.parse(str, DefaultUnits.getInvariant()), cell);
            return;
        }
        double d = DoubleConverter.parse(str, DefaultUnits.getInvariant());
        // Otherwise the text is parsed as a double, and tiny results become zero.
        if (d < Double.MIN_NORMAL && d > -Double.MIN_NORMAL) {
            cell.type = (byte) 6;
            cell.value = 2;
            return;
        }
        long doubleToRawLongBits = Double.doubleToRawLongBits(d);
        if ((0x3ffffffffL & doubleToRawLongBits) == 0) {
            cell.type = (byte) 6;
            cell.value = (int) (doubleToRawLongBits >> 32);
            return;
        }
        // Below this bound the value times 100 stays finite; appending "00" multiplies the decimal
        // text by 100 before parsing.
        if (d <= 1.7976931348623156E306 && d >= -1.7976931348623156E306) {
            long doubleToRawLongBits2 = Double.doubleToRawLongBits(DoubleConverter.parse(str + "00", DefaultUnits.getInvariant()));
            if ((0x3ffffffffL & doubleToRawLongBits2) == 0) {
                cell.type = (byte) 6;
                cell.value = ((int) (doubleToRawLongBits2 >> 32)) | 1;
                return;
            }
        }
        cell.type = (byte) 1;
        cell.value = d;
    }

    /**
     * 判断数字字符串（可带负号）是否能按 long 解析。
     *
     * @param num 数字字符串
     * @return 能按 long 解析返回 true，否则返回 false。
     */
    private static boolean fitsInLong(String num) {
        // Fewer than 19 characters always parse, because at most 18 digits stay below
        // Long.MAX_VALUE (about 9.22 * 10^18).
        if (num.length() < 19) {
            return true;
        }
        int i;

        // A leading '-' is skipped.
        if (num.charAt(0) == '-') {
            i = 1;
        } else {
            i = 0;
        }
        // With a leading '9', 19 digits may exceed Long.MAX_VALUE, so only 18 are accepted; e.g.
        // "9223372036854775807" is refused, and callers parse it as a double.
        if (num.charAt(i) == '9') {
            return num.length() - i < 19;
        }
        // Any other leading digit stays below 9 * 10^18 at 19 digits, so up to 19 digits are
        // accepted.
        if (num.charAt(i) != '0') {
            return num.length() - i < 20;
        }
        // Leading zeros: the same two rules apply from the first nonzero digit, and text of only
        // zeros fits.
        for (i = i + 1; i < num.length(); i++) {
            if (num.charAt(i) == '9') {
                return num.length() - i < 19;
            } else if (num.charAt(i) != '0') {
                return num.length() - i < 20;
            }
        }
        return true;
    }

}
