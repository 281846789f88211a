/*
 * Defines int constants 0 to 2 and registers them with EnumBase, as Integer, under Auto, Manual
 * and AutoBracket when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class WhiteBalanceMode extends EnumBase {
    public static final int auto = 0;
    public static final int manual = 1;
    public static final int autoBracket = 2;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(WhiteBalanceMode.class, Integer.class) {
            {
                this.addConstant("Auto", Long.valueOf(0));
                this.addConstant("Manual", Long.valueOf(1));
                this.addConstant("AutoBracket", Long.valueOf(2));
            }
        });
    }

    private WhiteBalanceMode() {
    }
}
