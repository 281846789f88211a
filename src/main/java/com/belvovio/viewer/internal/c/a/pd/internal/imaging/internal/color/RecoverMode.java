/*
 * Declares three recovery levels as int constants, none (0), consistent (1) and maximal (2). It
 * registers identical names and values with EnumBase, and the private constructor prevents
 * instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Recover mode.
 */
public final class RecoverMode extends EnumBase {
    /**
     * No recover.
     */
    public static final int None = 0;
    /**
     * Consistent recover.
     */
    public static final int ConsistentRecover = 1;
    /**
     * Maximal recover.
     */
    public static final int MaximalRecover = 2;

    static {
        EnumBase.register(new ConstantEnumBuilder(RecoverMode.class, Integer.class) {{
            addConstant("None", 0L);
            addConstant("ConsistentRecover", 1L);
            addConstant("MaximalRecover", 2L);
        }});
    }

    private RecoverMode() {
        // nothing to do
    }
}
