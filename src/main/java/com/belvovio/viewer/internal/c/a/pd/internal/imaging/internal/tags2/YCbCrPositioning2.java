/*
 * Defines int constants 1 and 2, with nothing at 0, and registers them with EnumBase as Integer
 * when the class loads. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class YCbCrPositioning2 extends EnumBase {
    public static final int centered = 1;
    public static final int coSited = 2;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(YCbCrPositioning2.class, Integer.class) {
            {
                this.addConstant("", Long.valueOf(1));
                this.addConstant("", Long.valueOf(2));
            }
        });
    }

    private YCbCrPositioning2() {
    }
}
