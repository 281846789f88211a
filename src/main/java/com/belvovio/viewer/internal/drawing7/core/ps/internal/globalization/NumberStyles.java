/*
 * Declares bit-flag constants for number parsing styles. Each single flag is a distinct power of
 * two from 1 to 512, and each composite style is the OR of some of those flags. The static block
 * registers the same names and values with EnumBase so they can be looked up by name, and both
 * lists must change together.
 */
package com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.drawing7.core.ps.runtime.EnumBase;
import com.belvovio.viewer.internal.drawing7.core.ps.runtime.PublicApi;

@ConstantsAttribute
@PublicApi
public final class NumberStyles extends EnumBase {
    public static final int allowCurrencySymbol = 256;
    public static final int allowDecimalPoint = 32;
    public static final int allowExponent = 128;
    public static final int allowHexSpecifier = 512;
    public static final int allowLeadingSign = 4;
    public static final int allowLeadingWhite = 1;
    public static final int allowParentheses = 16;
    public static final int allowThousands = 64;
    public static final int allowTrailingSign = 8;
    public static final int allowTrailingWhite = 2;
    /**
     * 511 is the sum of every flag from 1 through 256, so it leaves out allowHexSpecifier.
     */
    public static final int any = 511;
    public static final int floatNumber = 167;
    /**
     * 383 is 127 plus 256, that is, every flag from 1 to 64 together with allowCurrencySymbol,
     * which leaves out allowExponent and allowHexSpecifier.
     */
    public static final int currency = 383;
    public static final int hexNumber = 515;
    public static final int integer = 7;
    public static final int none = 0;
    /**
     * 111 is 1+2+4+8+32+64: both kinds of whitespace, both signs, the decimal point and thousands
     * separators.
     */
    public static final int number = 111;

    static {
        EnumBase.register(new EnumBase.Descriptor(NumberStyles.class, Integer.class) {
            {
                this.addConstant("None", 0L);
                this.addConstant("AllowLeadingWhite", 1L);
                this.addConstant("AllowTrailingWhite", 2L);
                this.addConstant("AllowLeadingSign", 4L);
                this.addConstant("AllowTrailingSign", 8L);
                this.addConstant("AllowParentheses", 16L);
                this.addConstant("AllowDecimalPoint", 32L);
                this.addConstant("AllowThousands", 64L);
                this.addConstant("AllowExponent", 128L);
                this.addConstant("AllowCurrencySymbol", 256L);
                this.addConstant("AllowHexSpecifier", 512L);
                this.addConstant("Integer", 7L);
                this.addConstant("HexNumber", 515L);
                this.addConstant("Number", 111L);
                this.addConstant("Float", 167L);
                this.addConstant("Currency", 383L);
                this.addConstant("Any", 511L);
            }
        });
    }
}
