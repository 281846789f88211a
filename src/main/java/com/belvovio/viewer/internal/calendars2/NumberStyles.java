package com.belvovio.viewer.internal.calendars2;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;

/**
 * Specifies the elements and formatting of a numeric string that can be passed as a parameter to a parsing operation.
 */
@FlagsAttribute2
@Marker
public final class NumberStyles extends EnumBase {
    /** Indicates that no style elements are permitted. */
    public static final int NONE = 0;

    /** Indicates that the numeric string allows leading white-space characters. */
    public static final int allowLeadingWhite = 1;

    /** Indicates that the numeric string allows trailing white-space characters. */
    public static final int allowTrailingWhite = 2;

    /** Indicates that the numeric string allows a leading sign character. */
    public static final int allowLeadingSign = 4;

    /** Indicates that the numeric string allows a trailing sign character. */
    public static final int allowTrailingSign = 8;

    /** Indicates that the numeric string allows opening and closing parentheses, which indicate a negative value. */
    public static final int allowParentheses = 16;

    /** Indicates that the numeric string allows a decimal point. */
    public static final int allowDecimalPoint = 32;

    /** Indicates that the numeric string allows thousands separators. */
    public static final int allowThousands = 64;

    /** Indicates that the numeric string allows an exponent. */
    public static final int allowExponent = 128;

    /** Indicates that the numeric string allows a currency symbol. */
    public static final int allowCurrencySymbol = 256;

    /** Indicates that the numeric string allows hexadecimal digits. */
    public static final int allowHexSpecifier = 512;

    /** Indicates that the numeric string allows leading and trailing white space and a leading sign. */
    public static final int integer = allowLeadingWhite | allowTrailingWhite | allowLeadingSign;

    /**
     * Indicates that the numeric string is a hexadecimal value.
     */
    public static final int hexNumber = allowLeadingWhite | allowTrailingWhite | allowHexSpecifier;

    /** Indicates that the numeric string allows the level of number support defined by the {@link NumberStyles#integer} with a trailing sign, a decimal point and thousands separators. */
    public static final int number = allowLeadingWhite | allowTrailingWhite | allowLeadingSign | allowTrailingSign | allowDecimalPoint | allowThousands;

    /** Indicates that the numeric string allows the level of number support defined by the {@link NumberStyles#integer} with a decimal point and an exponent. */
    public static final int floatingPoint = allowLeadingWhite | allowTrailingWhite | allowLeadingSign | allowDecimalPoint | allowExponent;

    /** Indicates that the numeric string allows the level of number support defined by the {@link NumberStyles#number} with parentheses and a currency symbol. */
    public static final int currency = allowLeadingWhite | allowTrailingWhite | allowLeadingSign | allowTrailingSign
            | allowParentheses | allowDecimalPoint | allowThousands | allowCurrencySymbol;

    /** Indicates that the numeric string allows all styles except hexadecimal digits. */
    public static final int any = allowLeadingWhite | allowTrailingWhite | allowLeadingSign | allowTrailingSign
            | allowParentheses | allowExponent | allowDecimalPoint | allowThousands | allowCurrencySymbol;

    static {
        // Registers each name with its value. Single flags are distinct powers of two, so they
        // combine with OR and are tested with AND. Composite values are registered alongside them:
        // Integer is 1 | 2 | 4 = 7, HexNumber is 1 | 2 | 512 = 515, Number is 7 | 8 | 32 | 64 =
        // 111, Float is 7 | 32 | 128 = 167, and Currency is 111 | 16 | 256 = 383.
        register(new FlagsEnumInfo(NumberStyles.class, Integer.class) {
            {
                addConstant("None", NONE);
                addConstant("AllowLeadingWhite", allowLeadingWhite);
                addConstant("AllowTrailingWhite", allowTrailingWhite);
                addConstant("AllowLeadingSign", allowLeadingSign);
                addConstant("AllowTrailingSign", allowTrailingSign);
                addConstant("AllowParentheses", allowParentheses);
                addConstant("AllowDecimalPoint", allowDecimalPoint);
                addConstant("AllowThousands", allowThousands);
                addConstant("AllowExponent", allowExponent);
                addConstant("AllowCurrencySymbol", allowCurrencySymbol);
                addConstant("AllowHexSpecifier", allowHexSpecifier);
                // A composite value such as 7 is both Integer and the OR of three single flags, so
                // one value can match several registered names.
                addConstant("Integer", integer);
                addConstant("HexNumber", hexNumber);
                addConstant("Number", number);
                // The Java constant floatingPoint is registered under the name Float.
                addConstant("Float", floatingPoint);
                addConstant("Currency", currency);
                // Any is Currency | AllowExponent = 383 | 128 = 511, which covers every single
                // flag except AllowHexSpecifier (512).
                addConstant("Any", any);
            }
        });
    }
}
