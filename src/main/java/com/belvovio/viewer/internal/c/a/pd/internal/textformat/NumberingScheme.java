/*
 * Int codes 0 to 40 for list numbering schemes, used as plain ints rather than enum objects. The
 * static block registers each constant with EnumBase under the same name and value as its field,
 * so code working through EnumBase and code comparing these ints see the same numbers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class NumberingScheme extends EnumBase
{
    /**
     * Values run without gaps from 0; nothing here ties the fields to the registered values, so a
     * new scheme must be added in both places with the same number.
     */
    public static final int AlphaLcParenBoth = 0;
    public static final int AlphaUcParenBoth = 1;
    public static final int AlphaLcParenR = 2;
    public static final int AlphaUcParenR = 3;
    public static final int AlphaLcPeriod = 4;
    public static final int AlphaUcPeriod = 5;
    public static final int ArabicParenBoth = 6;
    public static final int ArabicParenR = 7;
    public static final int ArabicPeriod = 8;
    public static final int ArabicPlain = 9;
    public static final int RomanLcParenBoth = 10;
    public static final int RomanUcParenBoth = 11;
    public static final int RomanLcParenR = 12;
    public static final int RomanUcParenR = 13;
    public static final int RomanLcPeriod = 14;
    public static final int RomanUcPeriod = 15;
    public static final int CircleNumDbPlain = 16;
    public static final int CircleNumWdBlackPlain = 17;
    public static final int CircleNumWdWhitePlain = 18;
    public static final int ArabicDbPeriod = 19;
    public static final int ArabicDbPlain = 20;
    public static final int Ea1ChsPeriod = 21;
    public static final int Ea1ChsPlain = 22;
    public static final int Ea1ChtPeriod = 23;
    public static final int Ea1ChtPlain = 24;
    public static final int Ea1JpnChsDbPeriod = 25;
    public static final int Ea1JpnKorPlain = 26;
    public static final int Ea1JpnKorPeriod = 27;
    public static final int Arabic1Minus = 28;
    public static final int Arabic2Minus = 29;
    public static final int Hebrew2Minus = 30;
    public static final int ThaiAlphaPeriod = 31;
    public static final int ThaiAlphaParenR = 32;
    public static final int ThaiAlphaParenBoth = 33;
    public static final int ThaiNumPeriod = 34;
    public static final int ThaiNumParenR = 35;
    public static final int ThaiNumParenBoth = 36;
    public static final int HindiAlphaPeriod = 37;
    public static final int HindiNumPeriod = 38;
    public static final int HindiNumParenR = 39;
    public static final int HindiAlpha1Period = 40;
    
    /**
     * Private, so the class is never instantiated and only its static members are used.
     */
    private NumberingScheme() {
    }
    
    static {
        // The anonymous EnumBuilder subclass adds the constants in its instance initializer, which
        // runs when the builder is created, before register receives it.
        EnumBase.register(new EnumBase.EnumBuilder(NumberingScheme.class, Integer.class) {
            {
                // Values are passed as long literals, although Integer.class is given to the
                // builder; each matches its int field exactly.
                this.addConstant("AlphaLcParenBoth", 0L);
                this.addConstant("AlphaUcParenBoth", 1L);
                this.addConstant("AlphaLcParenR", 2L);
                this.addConstant("AlphaUcParenR", 3L);
                this.addConstant("AlphaLcPeriod", 4L);
                this.addConstant("AlphaUcPeriod", 5L);
                this.addConstant("ArabicParenBoth", 6L);
                this.addConstant("ArabicParenR", 7L);
                this.addConstant("ArabicPeriod", 8L);
                this.addConstant("ArabicPlain", 9L);
                this.addConstant("RomanLcParenBoth", 10L);
                this.addConstant("RomanUcParenBoth", 11L);
                this.addConstant("RomanLcParenR", 12L);
                this.addConstant("RomanUcParenR", 13L);
                this.addConstant("RomanLcPeriod", 14L);
                this.addConstant("RomanUcPeriod", 15L);
                // Names and values continue one to one with the fields above, in the same order.
                this.addConstant("CircleNumDbPlain", 16L);
                this.addConstant("CircleNumWdBlackPlain", 17L);
                this.addConstant("CircleNumWdWhitePlain", 18L);
                this.addConstant("ArabicDbPeriod", 19L);
                this.addConstant("ArabicDbPlain", 20L);
                this.addConstant("Ea1ChsPeriod", 21L);
                this.addConstant("Ea1ChsPlain", 22L);
                this.addConstant("Ea1ChtPeriod", 23L);
                this.addConstant("Ea1ChtPlain", 24L);
                this.addConstant("Ea1JpnChsDbPeriod", 25L);
                this.addConstant("Ea1JpnKorPlain", 26L);
                this.addConstant("Ea1JpnKorPeriod", 27L);
                this.addConstant("Arabic1Minus", 28L);
                this.addConstant("Arabic2Minus", 29L);
                this.addConstant("Hebrew2Minus", 30L);
                this.addConstant("ThaiAlphaPeriod", 31L);
                this.addConstant("ThaiAlphaParenR", 32L);
                this.addConstant("ThaiAlphaParenBoth", 33L);
                this.addConstant("ThaiNumPeriod", 34L);
                this.addConstant("ThaiNumParenR", 35L);
                this.addConstant("ThaiNumParenBoth", 36L);
                this.addConstant("HindiAlphaPeriod", 37L);
                this.addConstant("HindiNumPeriod", 38L);
                this.addConstant("HindiNumParenR", 39L);
                // 40 is the highest value and belongs to HindiAlpha1Period, the last field, so the
                // registered range matches the fields.
                this.addConstant("HindiAlpha1Period", 40L);
            }
        });
    }
}
