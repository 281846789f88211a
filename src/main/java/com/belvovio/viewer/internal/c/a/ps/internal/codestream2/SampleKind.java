/*
 * Declares four sequential integer codes, 0 to 3. It registers them with EnumBase under the names
 * Int16, Int32, Float and Double as a plain constant set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public final class SampleKind extends com.belvovio.viewer.internal.vendor.lib.ps.system.EnumBase {
    public static final int int16Kind = 0;

    public static final int int32Kind = 1;

    public static final int floatKind = 2;

    public static final int doubleKind = 3;


    static {
        // Runs once, when the class is initialized. The names exist in the registry only after
        // this class has been loaded.
        com.belvovio.viewer.internal.vendor.lib.ps.system.EnumBase
                .register(new com.belvovio.viewer.internal.c.a.ps.internal.codestream2.SampleKind.SampleKindRegistration());
    }

    private SampleKind() {
    }

    /**
     * Each code is widened to long for addConstant. The registered name differs from its field
     * name, for example Int16 for int16Kind.
     */
    private static final class SampleKindRegistration extends com.belvovio.viewer.internal.vendor.lib.ps.system.EnumBase.ConstantEntry {
        SampleKindRegistration() {
            super(com.belvovio.viewer.internal.c.a.ps.internal.codestream2.SampleKind.class, Integer.class);
            addConstant("Int16", (long) int16Kind);
            addConstant("Int32", (long) int32Kind);
            addConstant("Float", (long) floatKind);
            addConstant("Double", (long) doubleKind);
        }
    }
}
