/*
 * Defines number-parsing options as int bit flags: single flags on distinct bits from 1 to 512,
 * plus predefined combinations. Because the single flags never share a bit, they can be joined
 * with bitwise OR and tested with AND. A static initializer registers every name and value with
 * EnumBase once the class is loaded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;

@ConstantsAttribute
@MarkerAttribute
public final class NumberParseStyles extends EnumBase {
    /**
     * NONE sets no bit, and each single flag below is a different power of two.
     */
    public static final int NONE = 0;
    public static final int ALLOW_LEADING_WHITE = 1;
    public static final int ALLOW_TRAILING_WHITE = 2;
    public static final int ALLOW_LEADING_SIGN = 4;
    public static final int ALLOW_TRAILING_SIGN = 8;
    public static final int ALLOW_PARENTHESES = 16;
    public static final int ALLOW_DECIMAL_POINT = 32;
    public static final int ALLOW_THOUSANDS = 64;
    public static final int ALLOW_EXPONENT = 128;
    public static final int ALLOW_CURRENCY_SYMBOL = 256;
    public static final int ALLOW_HEX_SPECIFIER = 512;
    /**
     * 1 | 2 | 4: leading and trailing white space plus a leading sign.
     */
    public static final int INTEGER = 7;
    /**
     * 512 | 2 | 1: the hex specifier with leading and trailing white space.
     */
    public static final int HEX_NUMBER = 515;
    /**
     * 1 | 2 | 4 | 8 | 32 | 64 = 111, covering white space, both sign positions, a decimal point
     * and thousands separators.
     */
    public static final int NUMBER = 111;
    /**
     * 1 | 2 | 4 | 32 | 128 = 167, covering white space, a leading sign, a decimal point and an
     * exponent.
     */
    public static final int FLOAT = 167;
    /**
     * 511 minus 128 = 383, so every single flag from 1 to 256 except ALLOW_EXPONENT.
     */
    public static final int CURRENCY = 383;
    /**
     * Bits 1 through 256 together, which leaves out ALLOW_HEX_SPECIFIER.
     */
    public static final int ANY = 511;

    static {
        // Each constant is registered under its display name with its value widened to long, so
        // the name-to-value mapping exists as soon as the class is loaded.
        EnumBase.register(new EnumBase.EnumMember(
                NumberParseStyles.class, Integer.class
        ) {{
            addConstant("None", (long) NumberParseStyles.NONE);
            addConstant("AllowLeadingWhite", (long) NumberParseStyles.ALLOW_LEADING_WHITE);
            addConstant("AllowTrailingWhite", (long) NumberParseStyles.ALLOW_TRAILING_WHITE);
            addConstant("AllowLeadingSign", (long) NumberParseStyles.ALLOW_LEADING_SIGN);
            addConstant("AllowTrailingSign", (long) NumberParseStyles.ALLOW_TRAILING_SIGN);
            addConstant("AllowParentheses", (long) NumberParseStyles.ALLOW_PARENTHESES);
            addConstant("AllowDecimalPoint", (long) NumberParseStyles.ALLOW_DECIMAL_POINT);
            addConstant("AllowThousands", (long) NumberParseStyles.ALLOW_THOUSANDS);
            addConstant("AllowExponent", (long) NumberParseStyles.ALLOW_EXPONENT);
            addConstant("AllowCurrencySymbol", (long) NumberParseStyles.ALLOW_CURRENCY_SYMBOL);
            addConstant("AllowHexSpecifier", (long) NumberParseStyles.ALLOW_HEX_SPECIFIER);
            addConstant("Integer", (long) NumberParseStyles.INTEGER);
            addConstant("HexNumber", (long) NumberParseStyles.HEX_NUMBER);
            addConstant("Number", (long) NumberParseStyles.NUMBER);
            addConstant("Float", (long) NumberParseStyles.FLOAT);
            addConstant("Currency", (long) NumberParseStyles.CURRENCY);
            addConstant("Any", (long) NumberParseStyles.ANY);
        }});
    }
}
