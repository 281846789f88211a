/*
 * Declares three sequential integer codes, 0 to 2. It registers them by name with EnumBase as a
 * plain constant set, not a flags set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public final class PredictionMode extends com.belvovio.viewer.internal.vendor.lib.ps.system.EnumBase {
    public static final int dependency = 0;

    public static final int decorrelation = 1;

    public static final int offset = 2;


    static {
        // Runs once, when the class is initialized. The names exist in the registry only after
        // this class has been loaded.
        com.belvovio.viewer.internal.vendor.lib.ps.system.EnumBase.register(
                new com.belvovio.viewer.internal.c.a.ps.internal.codestream2.PredictionMode.PredictionModeRegistration());
    }

    private PredictionMode() {
    }

    /**
     * Each int constant is widened to long for addConstant. The registered names are capitalized
     * forms of the field names.
     */
    private static final class PredictionModeRegistration extends com.belvovio.viewer.internal.vendor.lib.ps.system.EnumBase.ConstantEntry {
        PredictionModeRegistration() {
            super(com.belvovio.viewer.internal.c.a.ps.internal.codestream2.PredictionMode.class, Integer.class);
            addConstant("Dependency", (long) dependency);
            addConstant("Decorrelation", (long) decorrelation);
            addConstant("Offset", (long) offset);
        }
    }
}
