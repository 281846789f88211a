/*
 * Numbers reference-frame slots and registers each name with EnumBase when the class initializes.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.vp8;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ReferenceFrame extends EnumBase {
    /**
     * This is the only negative code, kept outside 0 to 3 so it never collides with a real slot.
     * Code that indexes an array by these values must test for it first, since an index of -1
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int REF_NONE = -1;
    public static final int REF_CURRENT = 0;
    public static final int REF_PREVIOUS = 1;
    public static final int REF_GOLDEN = 2;
    public static final int REF_GOLDEN2 = 3;

    private ReferenceFrame() {
    }

    static {
        register(new Registry());
    }

    private static final class Registry extends EnumBase.ConstantEnumBuilder {
        Registry()
        {
            super(ReferenceFrame.class, Integer.class);

            addConstant("None", (long) REF_NONE);
            addConstant("Current", (long) REF_CURRENT);
            addConstant("Previous", (long) REF_PREVIOUS);
            addConstant("Golden", (long) REF_GOLDEN);
            addConstant("Golden2", (long) REF_GOLDEN2);
        }
    }
}
