/*
 * Lists character-set identifiers as int constants whose values match the Windows GDI font charset
 * codes, and registers each under a display name with the EnumBase registry in a static
 * initializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class TextCharset extends EnumBase {

    public static final int ANSI = 0;
    public static final int DEFAULT = 1;
    public static final int SYMBOL = 2;
    public static final int SHIFT_JIS = 128;
    /**
     * HANGEUL and HANGUL are two spellings sharing 129, and both names are registered with that
     * value, so the registry holds two names for 129.
     */
    public static final int HANGEUL = 129;
    public static final int HANGUL = 129;
    public static final int GB2312 = 134;
    public static final int CHINESE_BIG5 = 136;
    public static final int GREEK = 161;
    public static final int TURKISH = 162;
    public static final int HEBREW = 177;
    public static final int ARABIC = 178;
    public static final int BALTIC = 186;
    public static final int RUSSIAN = 204;
    public static final int THAI = 222;
    public static final int EAST_EUROPE = 238;
    public static final int OEM = 255;
    public static final int JOHAB = 130;
    public static final int VIETNAMESE = 163;
    public static final int MAC = 77;

    private TextCharset() {
        super();
    }

    static {
        // Each registered number repeats the constant above it; registration follows the constant
        // list's order, with Johab, Vietnamese and Mac after OEM rather than sorted by value.
        register(new EnumBuilder(TextCharset.class, Integer.class) {

            {

                addConstant("ANSI", 0L);
                addConstant("Default", 1L);
                addConstant("Symbol", 2L);
                addConstant("ShiftJIS", 128L);
                addConstant("Hangeul", 129L);
                addConstant("Hangul", 129L);
                addConstant("GB2312", 134L);
                addConstant("ChineseBig5", 136L);
                addConstant("Greek", 161L);
                addConstant("Turkish", 162L);
                addConstant("Hebrew", 177L);
                addConstant("Arabic", 178L);
                addConstant("Baltic", 186L);
                addConstant("Russian", 204L);
                addConstant("Thai", 222L);
                addConstant("EastEurope", 238L);
                addConstant("OEM", 255L);
                addConstant("Johab", 130L);
                addConstant("Vietnamese", 163L);
                addConstant("Mac", 77L);
            }
        });
    }
}
