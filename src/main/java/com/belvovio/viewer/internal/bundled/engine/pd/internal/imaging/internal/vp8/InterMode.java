/*
 * Gives three int codes, 5 to 7, and registers their names with EnumBase when the class
 * initializes.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.vp8;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class InterMode extends EnumBase {

    /**
     * Starts at 5, not 0, so InterMode.ZERO (5) and MvReference.ZERO (0) are different values
     * despite the shared name.
     */
    public static final int ZERO = 5;
    public static final int MV = 6;
    public static final int SPLIT = 7;

    private InterMode() {
    }

    static {
        register(new Registry());
    }

    private static final class Registry extends EnumBase.ConstantEnumBuilder {
        Registry()
        {
            super(InterMode.class, Integer.class);

            addConstant("Zero", (long) ZERO);
            addConstant("Mv", (long) MV);
            addConstant("Split", (long) SPLIT);
        }
    }
}
