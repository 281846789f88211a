/*
 * Integer constants for symbol codepages, registered with EnumBase under display names when the
 * class initialises. CodepageMapper converts to and from these values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class SymbolCodepage extends EnumBase {
    public static final int DEFAULT = 0;
    public static final int JAPANESE = 2;
    public static final int TRAD_CHINESE = 5;
    public static final int KOREAN_WANSUNG = 39;
    public static final int SIMP_CHINESE = 3;
    public static final int KOREAN_JOHAB = 43;

    private SymbolCodepage() {
    }

    private static final class CodepageRegistration extends EnumBase.ConstantEnumBuilder {
        /**
         * Each name is paired, as a long, with the same number as its field; the two lists are
         * kept in step by hand.
         */
        public CodepageRegistration() {
            super(SymbolCodepage.class, Integer.class);
            this.addConstant("Default", 0L);
            this.addConstant("Japanese", 2L);
            this.addConstant("TradChinese", 5L);
            this.addConstant("KoreanWansung", 39L);
            this.addConstant("SimpChinese", 3L);
            this.addConstant("KoreanJohab", 43L);
        }
    }

    static {
        // Runs once when the class initialises, so the names are registered whenever a constant's
        // owner class is loaded.
        EnumBase.register(new CodepageRegistration());
    }
}
