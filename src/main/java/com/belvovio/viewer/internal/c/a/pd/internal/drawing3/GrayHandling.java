package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Gray handling options as ints; Default is 0.
 */
public final class GrayHandling extends EnumBase {
    public static final int Default = 0;
    public static final int SkipGrays = 1;
    public static final int AltGrays = 2;

    private GrayHandling() {
    }

    static {
        // Registers the names for value lookup; keep it in step with the fields above.
        EnumBase.register(new GrayHandlingInfo());
    }

    private static class GrayHandlingInfo extends
            EnumBase.ConstantEnumBuilder {
        public GrayHandlingInfo() {
            super(GrayHandling.class, Integer.class);

            addConstant("Default", Default);
            addConstant("SkipGrays", SkipGrays);
            addConstant("AltGrays", AltGrays);
        }
    }
}
