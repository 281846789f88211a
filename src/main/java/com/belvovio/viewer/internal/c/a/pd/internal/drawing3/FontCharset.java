/*
 * Exposes font charset codes as int constants and registers each name with its value through
 * EnumBase in the static initializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FontCharset extends EnumBase
{
    private FontCharset()
    {
    }

    private static final class FontCharsetRegistration extends EnumBase.ConstantEnumBuilder
    {
        FontCharsetRegistration()
        {
            super(com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FontCharset.class, Integer.class);
            // Registration order is not numeric order; for example, Johab 0x82 comes after Oem
            // 0xff.
            addConstant("Ansi", 0x000L);
            addConstant("Default", 0x001L);
            addConstant("Symbol", 0x002L);
            addConstant("Shiftjis", 0x080L);
            addConstant("Hangeul", 0x081L);
            // Hangeul and Hangul both register 0x81, so two names share one value, and code that
            // compares the ints cannot tell them apart.
            addConstant("Hangul", 0x081L);
            addConstant("Gb2312", 0x086L);
            addConstant("ChineseBig5", 0x088L);
            addConstant("Oem", 0x0ffL);
            addConstant("Johab", 0x082L);
            addConstant("Hebrew", 0x0b1L);
            addConstant("Arabic", 0x0b2L);
            addConstant("Greek", 0x0a1L);
            addConstant("Turkish", 0x0a2L);
            addConstant("Vietnamese", 0x0a3L);
            addConstant("Thai", 0x0deL);
            addConstant("Easteurope", 0x0eeL);
            addConstant("Russian", 0x0ccL);
            addConstant("Mac", 0x04dL);
            addConstant("Baltic", 0x0baL);
        }
    }

    static
    {
        // Runs once, at class initialization; because the int fields below are compile-time
        // constants, reading them alone does not trigger it.
        EnumBase.register(new FontCharset.FontCharsetRegistration());
    }

    public static final int Ansi = 0x0;

    public static final int Default = 0x1;

    public static final int Symbol = 0x2;

    public static final int Shiftjis = 0x80;

    public static final int Hangeul = 0x81;

    /**
     * Holds the same value as Hangeul.
     */
    public static final int Hangul = 0x81;

    public static final int Gb2312 = 0x86;

    public static final int ChineseBig5 = 0x88;

    public static final int Oem = 0xff;

    public static final int Johab = 0x82;

    public static final int Hebrew = 0xb1;

    public static final int Arabic = 0xb2;

    public static final int Greek = 0xa1;

    public static final int Turkish = 0xa2;

    public static final int Vietnamese = 0xa3;

    public static final int Thai = 0xde;

    public static final int Easteurope = 0xee;

    public static final int Russian = 0xcc;

    public static final int Mac = 0x4d;

    public static final int Baltic = 0xba;
}
