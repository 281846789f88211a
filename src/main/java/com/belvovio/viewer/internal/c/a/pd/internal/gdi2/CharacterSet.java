/*
 * Character set codes are held as Java bytes and registered with EnumBase as Byte values by a
 * descriptor created in the static initializer. Codes from 0x80 upward are cast to byte, so they
 * are stored as negative numbers; for example, (byte) 0x80 is -128 and (byte) 0xff is -1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class CharacterSet extends EnumBase {
    public static final byte ANSI = 0x00;

    public static final byte DEFAULT = 0x01;

    public static final byte SYMBOL = 0x02;

    /**
     * 0x4d is 77, within byte range, so it needs no cast.
     */
    public static final byte MAC = 0x4d;

    /**
     * Comparing this field with an int that holds 0x80 gives false unless the byte is first masked
     * with 0xff, since the field widens to -128.
     */
    public static final byte SHIFT_JIS = (byte) 0x80;

    public static final byte HANGUL = (byte) 0x81;

    public static final byte JOHAB = (byte) 0x82;

    public static final byte GB2312 = (byte) 0x86;

    public static final byte CHINESE_BIG5 = (byte) 0x88;

    public static final byte GREEK = (byte) 0xa1;

    public static final byte TURKISH = (byte) 0xa2;

    public static final byte VIETNAMESE = (byte) 0xa3;

    public static final byte HEBREW = (byte) 0xb1;

    public static final byte ARABIC = (byte) 0xb2;

    public static final byte BALTIC = (byte) 0xba;

    public static final byte RUSSIAN = (byte) 0xcc;

    public static final byte THAI = (byte) 0xde;

    public static final byte EAST_EUROPE = (byte) 0xee;

    public static final byte OEM = (byte) 0xff;

    static {
        EnumBase.register(new CharacterSetDescriptor());
    }

    private CharacterSet() {
    }

    private static final class CharacterSetDescriptor extends EnumBase.ConstantEnumBuilder {

        CharacterSetDescriptor() {
            super(CharacterSet.class, Byte.class);

            // The first four values are plain int literals, while the rest repeat the byte casts
            // of the fields; each literal here must match its field by hand.
            addConstant("Ansi", 0x00);
            addConstant("Default", 0x01);
            addConstant("Symbol", 0x02);
            addConstant("Mac", 0x4d);
            addConstant("Shiftjis", (byte) 0x80);
            addConstant("Hangul", (byte) 0x81);
            addConstant("Johab", (byte) 0x82);
            addConstant("Gb2312", (byte) 0x86);
            addConstant("Chinesebig5", (byte) 0x88);
            addConstant("Greek", (byte) 0xa1);
            addConstant("Turkish", (byte) 0xa2);
            addConstant("Vietnamese", (byte) 0xa3);
            addConstant("Hebrew", (byte) 0xb1);
            addConstant("Arabic", (byte) 0xb2);
            addConstant("Baltic", (byte) 0xba);
            addConstant("Russian", (byte) 0xcc);
            addConstant("Thai", (byte) 0xde);
            addConstant("Easteurope", (byte) 0xee);
            addConstant("Oem", (byte) 0xff);
        }
    }
}
