/*
 * Gives four int codes, 0 to 3, and registers each name with EnumBase when the class initializes.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.vp8;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class MvReference extends EnumBase {

    public static final int ZERO = 0;
    public static final int NEAREST = 1;
    public static final int NEAR = 2;
    public static final int SPLIT_MV = 3;

    private MvReference() {
    }

    static {
        register(new Registry());
    }

    private static final class Registry extends EnumBase.ConstantEnumBuilder {
        Registry()
        {
            super(MvReference.class, Integer.class);

            addConstant("Zero", (long) ZERO);
            addConstant("Nearest", (long) NEAREST);
            addConstant("Near", (long) NEAR);
            // Registered as Splitmv. Its value, 3, is unrelated to InterMode.SPLIT, which is 7, so
            // the two must not be mixed.
            addConstant("Splitmv", (long) SPLIT_MV);
        }
    }
}
