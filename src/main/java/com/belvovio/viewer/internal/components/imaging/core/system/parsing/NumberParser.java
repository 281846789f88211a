/*
 * Parses text into a long through two parsers that share an out-parameter convention: the value
 * goes into lresult[0], an error into exc[0], and the boolean return reports success. When
 * calledFromUtilityMethod is true, failures in this class return false without creating an
 * exception object. The public parseLong overloads pass false and throw whatever was stored. The
 * simple overload accepts leading whitespace, one culture sign and ASCII digits, checking overflow
 * digit by digit. The styled overload reads a bit mask of allowed elements and walks the string
 * with a cursor shared with ParserHelper.
 */
package com.belvovio.viewer.internal.components.imaging.core.system.parsing;

import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.components.imaging.core.system.calendars.NumberFormatInfo;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.OverflowException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.FormatProvider;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.math.BigInteger;

public final class NumberParser {
    /**
     * Sign strings come from the current culture's NumberFormatInfo, while digits are only ASCII
     * '0' to '9'.
     */
    static boolean tryParseLong(String s, boolean calledFromUtilityMethod, long[] lresult, RuntimeException[] exc) {
        long result = 0;

        int p = 0;
        int sign = 1;
        boolean digits = false;
        // Outputs are cleared first, so a failed parse leaves 0 and no stale exception from an
        // earlier call.
        lresult[0] = 0;
        exc[0] = null;
        NumberFormatInfo numfmt = Culture.getCurrent().getNumberFormat();

        if (s == null) {
            if (!calledFromUtilityMethod)
                exc[0] = new ArgumentNullException2("s");
            return false;
        }

        int len = s.length();
        while (p < len && CharHelper.isWhiteSpace(s.charAt(p))) {
            p++;
        }

        // An empty or all-whitespace string fails here as a format error, before any sign check;
        // for example "   ".
        if (p == len) {
            if (!calledFromUtilityMethod)
                exc[0] = ParserHelper.formatError();
            return false;
        }

        // The positive sign is tried first, and only one sign is consumed, so in "+-5" the '-' is
        // left for the digit loop.
        if (StringUtils.compareRegion(s, p, numfmt.positiveSign(), 0, numfmt.positiveSign().length()) == 0) {
            p += numfmt.positiveSign().length();
        } else if (StringUtils.compareRegion(s, p, numfmt.negativeSign(), 0, numfmt.negativeSign().length()) == 0) {
            sign = -1;
            p += numfmt.negativeSign().length();
        }

        while (p < len) {
            char ch = s.charAt(p);

            if (ch >= '0' && ch <= '9') {
                byte cval = (byte)(ch - '0');

                // 922337203685477580 is Long.MAX_VALUE / 10. Any larger running value would leave
                // the long range after the next multiply by 10, so it is rejected before
                // multiplying.
                if (result > 922337203685477580L) {
                    if (!calledFromUtilityMethod)
                        exc[0] = new OverflowException2("Value is too large");
                    return false;
                }

                // At exactly MAX/10 the last digit decides. Up to 7 fits a positive value (…807 is
                // Long.MAX_VALUE), and up to 8 fits a negative one (magnitude …808 is
                // Long.MIN_VALUE).
                if (result == 922337203685477580L) {
                    if (((cval & 0xFF) > 7) && (sign == 1 || ((cval & 0xFF) > 8))) {
                        if (!calledFromUtilityMethod)
                            exc[0] = new OverflowException2("Value is too large");
                        return false;
                    }
                    long newResult;
                    // The negative value is built as -9223372036854775800 - digit, so
                    // -9223372036854775808 is reached without passing through the unrepresentable
                    // positive 9223372036854775808.
                    if (sign == -1) {
                        newResult = result * sign * 10 - (cval & 0xFF);
                    } else {
                        newResult = result * 10 + (cval & 0xFF);
                    }
                    // The parse ends at this digit either way. What follows must pass
                    // validateChar, and a rejection is reported as overflow.
                    if (ParserHelper.validateChar(calledFromUtilityMethod, s, p + 1, exc)) {
                        lresult[0] = newResult;
                        return true;
                    } else {
                        if (!calledFromUtilityMethod)
                            exc[0] = new OverflowException2("Value is too large");
                        return false;
                    }
                }

                result = result * 10 + (cval & 0xFF);
                digits = true;
            } else if (!ParserHelper.validateChar(calledFromUtilityMethod, s, p, exc)) {
                return false;
            }

            p++;
        }

        // A sign with no digits, such as "-", is a format error.
        if (!digits) {
            if (!calledFromUtilityMethod)
                exc[0] = ParserHelper.formatError();
            return false;
        }

        // Positive accumulation cannot overflow here, because the boundary digit returned earlier.
        if (sign == -1)
            lresult[0] = result * sign;
        else
            lresult[0] = result;
        return true;
    }

    /**
     * @param digits a String
     * @param style a int
     * @return a long
     */
    public static long parseLong(String digits, int style) {
        // A null provider makes the styled parse fall back to the current culture's number format.
        return parseLong(digits, style, null);
    }

    /**
     * fp supplies the NumberFormatInfo when getInstance yields one; otherwise the current culture
     * is used.
     */
    static boolean tryParseLong(String s, int style, FormatProvider fp,
            boolean calledFromUtilityMethod,
            long[] lresult, RuntimeException[] exc) {
        lresult[0] = 0;
        exc[0] = null;
        if (s == null) {
            if (!calledFromUtilityMethod)
                exc[0] = new ArgumentNullException2("s");
            return false;
        }

        if (s.length() == 0) {
            if (!calledFromUtilityMethod)
                exc[0] = ParserHelper.formatError();
            return false;
        }

        NumberFormatInfo nfi = null;
        if (fp != null) {
            nfi = NumberFormatInfo.getInstance(fp);
        }
        if (nfi == null) {
            nfi = Culture.getCurrent().getNumberFormat();
        }

        if (!ParserHelper.validateStyles(style, calledFromUtilityMethod, exc))
            return false;

        // Each bit enables one optional element of the input. For example, style 7 (1|2|4) allows
        // surrounding whitespace and a leading sign only.
        boolean allow_leading_white       = (style & 1) != 0;
        boolean allow_trailing_white      = (style & 2) != 0;
        boolean allow_leading_sign        = (style & 4) != 0;
        boolean allow_trailing_sign       = (style & 8) != 0;
        boolean allow_parens              = (style & 0x10) != 0;
        boolean allow_decimal_point       = (style & 0x20) != 0;
        boolean allow_thousands           = (style & 0x40) != 0;
        boolean allow_exponent            = (style & 0x80) != 0;
        boolean allow_currency_symbol     = (style & 0x100) != 0;
        boolean allow_hex_specifier       = (style & 0x200) != 0;

        // pos is the cursor that ParserHelper reads and advances. index mirrors it, so it is
        // copied back after every helper call, and pos is reset from index before the next call.
        int[] pos = { 0 };
        boolean failed = allow_leading_white && !ParserHelper.skipWhitespace(pos, s, true, calledFromUtilityMethod, exc);
        int index = pos[0];
        if (failed)
            return false;

        boolean foundOpenParen = false;
        boolean negative = false;
        boolean signfound = false;
        boolean foundCurrency = false;
        // An opening parenthesis stands for a negative value and counts as the sign, so a sign
        // right after it, as in "(-5)", is a format error.
        if (allow_parens && s.charAt(index) == '(') {
            foundOpenParen = true;
            signfound = true;
            negative = true;
            index++;
            pos[0] = index;
            failed = allow_leading_white && !ParserHelper.skipWhitespace(pos, s, true, calledFromUtilityMethod, exc);
            index = pos[0];
            if (failed)
                return false;

            if (StringUtils.isEqual(StringUtils.substring(s, index, nfi.negativeSign().length()), nfi.negativeSign())) {
                if (!calledFromUtilityMethod) { exc[0] = ParserHelper.formatError(); }
                return false;
            }

            if (StringUtils.isEqual(StringUtils.substring(s, index, nfi.positiveSign().length()), nfi.positiveSign())) {
                if (!calledFromUtilityMethod) { exc[0] = ParserHelper.formatError(); }
                return false;
            }
        }

        // A leading sign followed by optional whitespace and a currency symbol accepts forms such
        // as "-$5".
        if (allow_leading_sign && !signfound) {
            boolean[] out = { signfound };
            boolean[] out1 = { negative };
            ParserHelper.matchSign(pos, s, nfi, out, out1);
            index = pos[0];
            signfound = out[0];
            negative = out1[0];
            if (signfound) {
                failed = allow_leading_white && !ParserHelper.skipWhitespace(pos, s, true, calledFromUtilityMethod, exc);
                index = pos[0];
                if (failed)
                    return false;

                if (allow_currency_symbol) {
                    boolean[] out2 = { false };
                    ParserHelper.matchCurrencySymbol(pos, s, nfi, out2);
                    foundCurrency = out2[0];
                    failed = foundCurrency && allow_leading_white
                            && !ParserHelper.skipWhitespace(pos, s, true, calledFromUtilityMethod, exc);
                    index = pos[0];
                    if (failed)
                        return false;
                }
            }
        }

        // A currency symbol followed by a sign accepts "$-5". This runs only when the sign branch
        // found no currency.
        if (allow_currency_symbol && !foundCurrency) {
            pos[0] = index;
            boolean[] out = { foundCurrency };
            ParserHelper.matchCurrencySymbol(pos, s, nfi, out);
            index = pos[0];
            foundCurrency = out[0];
            if (foundCurrency) {
                failed = allow_leading_white && !ParserHelper.skipWhitespace(pos, s, true, calledFromUtilityMethod, exc);
                index = pos[0];
                if (failed)
                    return false;

                if (foundCurrency && !signfound && allow_leading_sign) {
                    boolean[] out1 = { signfound };
                    boolean[] out2 = { negative };
                    ParserHelper.matchSign(pos, s, nfi, out1, out2);
                    signfound = out1[0];
                    negative = out2[0];
                    failed = signfound && allow_leading_white
                            && !ParserHelper.skipWhitespace(pos, s, true, calledFromUtilityMethod, exc);
                    index = pos[0];
                    if (failed)
                        return false;
                }
            }
        }

        // The mantissa is accumulated as a negative value and negated at the end unless a minus sign was found.
        long mantissa = 0;
        int digitCount = 0;
        boolean decimal_found = false;
        int exponent = 0;
        // Group separators are skipped, one decimal separator switches to fraction mode, and a
        // currency symbol is skipped. Any other non-digit ends the loop with index on that
        // character.
        do {
            if (!ParserHelper.isValidDigit(s.charAt(index), allow_hex_specifier)) {
                pos[0] = index;
                boolean matched = allow_thousands
                        && (ParserHelper.matchSymbol(pos, s, nfi.groupSeparator())
                        || ParserHelper.matchSymbol(pos, s, nfi.altGroupSeparator()));
                index = pos[0];
                if (!matched) {
                    boolean matchedDecimal = !decimal_found && allow_decimal_point
                            && (ParserHelper.matchSymbol(pos, s, nfi.decimalSeparator())
                            || ParserHelper.matchSymbol(pos, s, nfi.altDecimalSeparator()));
                    index = pos[0];
                    if (matchedDecimal) {
                        decimal_found = true;
                    } else {
                        if (!allow_currency_symbol)
                            break;
                        boolean matchedCurrency = allow_currency_symbol
                                && ParserHelper.matchSymbol(pos, s, nfi.currencySymbol());
                        index = pos[0];
                        if (!matchedCurrency)
                            break;
                    }
                }
            } else if (allow_hex_specifier) {
                // Hex digits build a positive value that is never negated, so 16 digits fill all
                // 64 bits; for example, "FFFFFFFFFFFFFFFF" yields -1.
                ++digitCount;

                char ch = s.charAt(index++);

                int shifter;
                if (CharHelper.isDigit(ch))
                    shifter = (int)(ch - '0');
                else if (CharHelper.isLowerCase(ch))
                    shifter = (int)(ch - 'a' + 10);
                else
                    shifter = (int)(ch - 'A' + 10);

                BigInteger bi = BigInteger.valueOf(mantissa);
                BigInteger factor = BigInteger.valueOf(16L);
                BigInteger shift = BigInteger.valueOf((long)shifter);

                mantissa = bi.multiply(factor).add(shift).longValue();

                // Fires when nonzero bits are shifted out of the kept 64 bits, e.g. "1" followed by
                // sixteen zeros.
                if ((mantissa == 0 && !bi.equals(BigInteger.ZERO)) || (bi.longValue() >>> 60) != 0) {
                    if (!calledFromUtilityMethod)
                        exc[0] = new OverflowException2("Value too" +
                                " large or too small.");
                    return false;
                }
            } else if (decimal_found) {
                // Fraction digits never enter the mantissa and must all be zero, so "12.00" gives
                // 12 while "12.5" fails as overflow.
                digitCount++;

                if (s.charAt(index++) != '0') {
                    if (!calledFromUtilityMethod)
                        exc[0] = new OverflowException2(StringUtils.join(new String[] {
                                "Value too large or too ",
                                "small."
                        }));
                    return false;
                }
            } else {
                ++digitCount;

                // Each digit is subtracted from ten times the negative running value. BigInteger
                // lets the range check see the exact result before it is narrowed to a long.
                BigInteger bi_result = BigInteger.valueOf(mantissa).multiply(BigInteger.TEN)
                        .subtract(BigInteger.valueOf((long)(s.charAt(index++) - '0')));

                if (bi_result.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0 || bi_result.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
                    if (!calledFromUtilityMethod)
                        exc[0] = new OverflowException2("Value too" +
                                " large or too small.");
                    return false;
                }

                mantissa = bi_result.longValue();
            }
        } while (index < s.length());

        // Input with no digit at all, such as a currency symbol alone, is a format error.
        if (digitCount == 0) {
            if (!calledFromUtilityMethod)
                exc[0] = ParserHelper.formatError();
            return false;
        }

        if (allow_exponent) {
            pos[0] = index;
            int[] exponentOut = { 0 };
            // This path fails only when readDecimalPlaces returns true and has also stored an
            // exception. The exponent it reads is applied after the sign is settled.
            failed = ParserHelper.readDecimalPlaces(pos, s, exponentOut, calledFromUtilityMethod, exc) && exc[0] != null;
            index = pos[0];
            exponent = exponentOut[0];
            if (failed)
                return false;
        }

        // A trailing sign, as in "5-", is looked for only when no leading sign or parenthesis has
        // already set one.
        if (allow_trailing_sign && !signfound) {
            pos[0] = index;
            boolean[] out = { signfound };
            boolean[] out1 = { negative };
            ParserHelper.matchSign(pos, s, nfi, out, out1);
            index = pos[0];
            signfound = out[0];
            negative = out1[0];
            if (signfound && index < s.length()) {
                failed = allow_trailing_white && !ParserHelper.skipWhitespace(pos, s, true, calledFromUtilityMethod, exc);
                index = pos[0];
                if (failed)
                    return false;
            }
        }

        // A trailing currency symbol, as in "5 $", may be preceded by whitespace. When text
        // follows it, whitespace and then a sign may come after it.
        if (allow_currency_symbol && !foundCurrency) {
            pos[0] = index;
            if (allow_trailing_white && index < s.length()
                    && !ParserHelper.skipWhitespace(pos, s, false, calledFromUtilityMethod, exc))
                return false;

            boolean[] out = { foundCurrency };
            ParserHelper.matchCurrencySymbol(pos, s, nfi, out);
            index = pos[0];
            if (out[0] && index < s.length()) {
                failed = allow_trailing_white && !ParserHelper.skipWhitespace(pos, s, false, calledFromUtilityMethod, exc);
                index = pos[0];
                if (failed)
                    return false;

                if (!signfound && allow_trailing_sign) {
                    boolean[] out1 = { signfound };
                    boolean[] out2 = { negative };
                    ParserHelper.matchSign(pos, s, nfi, out1, out2);
                    index = pos[0];
                    negative = out2[0];
                }
            }
        }

        pos[0] = index;
        failed = allow_trailing_white && index < s.length()
                && !ParserHelper.skipWhitespace(pos, s, false, calledFromUtilityMethod, exc);
        index = pos[0];
        if (failed)
            return false;

        // A parenthesis opened earlier must close here, after any trailing whitespace; "(5)"
        // yields -5 and "(5" is a format error.
        if (foundOpenParen) {
            if ((index >= s.length()) || (s.charAt(index++) != ')')) {
                if (!calledFromUtilityMethod)
                    exc[0] = ParserHelper.formatError();
                return false;
            }

            pos[0] = index;
            failed = allow_trailing_white && index < s.length()
                    && !ParserHelper.skipWhitespace(pos, s, false, calledFromUtilityMethod, exc);
            index = pos[0];
            if (failed)
                return false;
        }

        // Any leftover character other than '\0' is a format error, so a NUL character ends the
        // accepted input.
        if (index < s.length() && s.charAt(index) != 0) {
            if (!calledFromUtilityMethod)
                exc[0] = ParserHelper.formatError();
            return false;
        }

        // The negative accumulation is undone when no minus sign was found. "9223372036854775808"
        // fits as a negative mantissa, but negating it exceeds Long.MAX_VALUE and fails here.
        // "-9223372036854775808" keeps Long.MIN_VALUE.
        if (!negative && !allow_hex_specifier) {
            BigInteger bi_mantissa = BigInteger.valueOf(mantissa).negate();

            if (bi_mantissa.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0 || bi_mantissa.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0) {
                if (!calledFromUtilityMethod)
                    exc[0] = new OverflowException2();
                return false;
            }

            mantissa = bi_mantissa.longValue();
        }

        // A positive exponent scales the value through double, and the product must lie within the
        // int range. With mantissa 5 and exponent 3 it gives 5000, while exponent 10 is reported
        // as overflow. A zero or negative exponent leaves the mantissa unchanged.
        if (exponent > 0) {
            double m = Math.pow((double)10, (double)exponent) * ((double)mantissa);
            if (m < (double)Integer.MIN_VALUE || m > (double)Integer.MAX_VALUE) {
                if (!calledFromUtilityMethod)
                    exc[0] = new OverflowException2("Value too" +
                            " large or too small.");
                return false;
            }

            mantissa = (long)m;
        }

        lresult[0] = mantissa;
        return true;
    }

    /**
     * @param digits a String
     * @return a long
     */
    public static long parseLong(String digits) {
        RuntimeException error = null;
        long result = 0;
        long[] lresult = { result };
        RuntimeException[] exc = { error };
        // This runs in throwing mode, so on failure the exception stored in exc[0] is rethrown to
        // the caller.
        boolean failed = !tryParseLong(digits, false, lresult, exc);
        result = lresult[0];
        error = exc[0];
        if (failed)
            throw error;
        return result;
    }

    /**
     * @param digits a String
     * @param style a int
     * @param fp a FormatProvider
     * @return a long
     */
    public static long parseLong(String digits, int style, FormatProvider fp) {
        RuntimeException error = null;
        long result = 0;
        long[] lresult = { result };
        RuntimeException[] exc = { error };
        // Same throwing mode as the single-argument overload, but through the styled parser.
        boolean failed = !tryParseLong(digits, style, fp, false, lresult, exc);
        result = lresult[0];
        error = exc[0];
        if (failed)
            throw error;
        return result;
    }
}
