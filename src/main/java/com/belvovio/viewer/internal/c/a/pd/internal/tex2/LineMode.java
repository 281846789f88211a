/*
 * Registers four integer constants with EnumBase under display names, each matching its static
 * field: TokenList 0, MidLine 1, SkipBlanks 17 and NewLine 33.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class LineMode extends EnumBase {
    public static final int TOKEN_LIST = 0;
    public static final int MID_LINE = 1;
    public static final int SKIP_BLANKS = 17;
    public static final int NEW_LINE = 33;

    /**
     * The private constructor keeps the class as a holder of constants only.
     */
    private LineMode() {
    }

    static {
        EnumBase.register(new EnumBase.EnumBuilder(LineMode.class, Integer.class) {
            {
                this.addMember("TokenList", 0L);
                this.addMember("MidLine", 1L);
                this.addMember("SkipBlanks", 17L);
                this.addMember("NewLine", 33L);
            }
        });
    }
}
