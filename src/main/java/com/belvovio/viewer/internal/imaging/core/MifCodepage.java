/*
 * Integer codepage constants, with an EnumBase registration that pairs each display name with its
 * value so the constants can be resolved by name. The static block registers them when the class
 * is initialized.
 */
package com.belvovio.viewer.internal.imaging.core;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class MifCodepage extends EnumBase {
    public static final int DEFAULT = 0;
    public static final int JAPANESE = 2;
    public static final int TRAD_CHINESE = 5;
    public static final int KOREAN_WANSUNG = 39;
    public static final int SIMP_CHINESE = 3;
    public static final int KOREAN_JOHAB = 43;

    private MifCodepage() {
    }

    static {
        EnumBase.register(new CodepageInfo());
    }

    private static final class CodepageInfo extends EnumBase.PlainEnumInfo {
        public CodepageInfo() {
            super(MifCodepage.class, Integer.class);
            // Each name/value pair here must match one of the int fields above, for example
            // "KoreanWansung" with 39.
            addConstant("Default", 0L);
            addConstant("Japanese", 2L);
            addConstant("TradChinese", 5L);
            addConstant("KoreanWansung", 39L);
            addConstant("SimpChinese", 3L);
            addConstant("KoreanJohab", 43L);
        }
    }
}
