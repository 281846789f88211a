/*
 * Defines integer codes for the kinds of conditional tests and registers each one, under a
 * capitalised name, through an EnumBuilder in the static block. The int constants and the
 * registered values are written out separately, so a code changed in one place must be changed in
 * the other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class ConditionCode extends EnumBase {
    public static final int ifChar = 0;
    public static final int ifCat = 1;
    public static final int ifInt = 2;
    public static final int ifDim = 3;
    public static final int ifOdd = 4;
    public static final int ifVMode = 5;
    public static final int ifHMode = 6;
    public static final int ifMMode = 7;
    public static final int ifInner = 8;
    public static final int ifVoid = 9;
    public static final int ifHBox = 10;
    public static final int ifVBox = 11;
    public static final int ifX = 12;
    public static final int ifEof = 13;
    public static final int ifTrue = 14;
    public static final int ifFalse = 15;
    public static final int ifCase = 16;
    public static final int ifDefined = 17;
    public static final int ifCsName = 18;
    public static final int ifFontChar = 19;
    /**
     * Unless is 32, outside the run 0 to 21, so codes 22 to 31 are not used by this type; it is
     * declared before 20 and 21, not in numeric order.
     */
    public static final int unless = 32;
    public static final int ifInCsName = 20;
    public static final int ifObjPrimitive = 21;

    private ConditionCode() {
    }

    static {
        // The anonymous subclass's instance-initializer block adds every name and value pair
        // before the builder is passed to register; the values are long literals although the
        // builder is given Integer as its value type.
        register(new EnumBuilder(ConditionCode.class, Integer.class) {
            {
                addValue("IfChar", 0L);
                addValue("IfCat", 1L);
                addValue("IfInt", 2L);
                addValue("IfDim", 3L);
                addValue("IfOdd", 4L);
                addValue("IfVMode", 5L);
                addValue("IfHMode", 6L);
                addValue("IfMMode", 7L);
                addValue("IfInner", 8L);
                addValue("IfVoid", 9L);
                addValue("IfHBox", 10L);
                addValue("IfVBox", 11L);
                addValue("IfX", 12L);
                addValue("IfEof", 13L);
                addValue("IfTrue", 14L);
                addValue("IfFalse", 15L);
                addValue("IfCase", 16L);
                addValue("IfDefined", 17L);
                addValue("IfCsName", 18L);
                addValue("IfFontChar", 19L);
                addValue("Unless", 32L);
                addValue("IfInCsName", 20L);
                addValue("IfObjPrimitive", 21L);
            }
        });
    }
}
