/*
 * Defines flag values and registers their names with EnumBase when the class initializes.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.vp8;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class RefreshFlags extends EnumBase {
    public static final int FLAG_NONE = -16;
    public static final int FLAG_DEFAULT = 0;
    /**
     * The positive flags are single bits, 8, 16 and 32, so they can be combined with bitwise OR
     * and tested with AND.
     */
    public static final int FLAG_NON_REF = 8;
    public static final int FLAG_BIDIR = 16;
    public static final int FLAG_NON_KEY = 32;
    /**
     * Equals FLAG_BIDIR | FLAG_NON_KEY, that is 16 | 32 = 48. FLAG_NON_REF (8) is not included.
     */
    public static final int FLAG_ALL = 48;

    private RefreshFlags() {
    }

    static {
        register(new Registry());
    }

    private static final class Registry extends EnumBase.ConstantEnumBuilder {
        Registry()
        {
            super(RefreshFlags.class, Integer.class);

            addConstant("None", (long) FLAG_NONE);
            addConstant("Default", (long) FLAG_DEFAULT);
            addConstant("NonRef", (long) FLAG_NON_REF);
            addConstant("Bidir", (long) FLAG_BIDIR);
            addConstant("NonKey", (long) FLAG_NON_KEY);
            addConstant("All", (long) FLAG_ALL);
        }
    }
}
