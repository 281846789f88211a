package com.belvovio.viewer.internal.c.a.i.internal.pngsettings;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Defines integer constants 0 through 6 and, in the static initializer, registers each with a
 * display name through EnumBase. The names added in ConstantsRegistrar must stay in step with the
 * public values. The private constructor prevents instances.
 */
public final class PngOptionValues extends EnumBase {
    public static final int NONE = 0;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    public static final int GRADIENT = 3;
    public static final int LAST = 4;
    public static final int BEST = 5;
    public static final int FAST = 6;

    static {
        register(new PngOptionValues.ConstantsRegistrar());
    }

    private PngOptionValues() {
    }

    private static final class ConstantsRegistrar extends EnumBase.PlainEnumInfo {
        ConstantsRegistrar() {
            super(PngOptionValues.class, Integer.class);
            this.addConstant("None", 0L);
            this.addConstant("Horizontal", 1L);
            this.addConstant("Vertical", 2L);
            this.addConstant("Gradient", 3L);
            this.addConstant("Last", 4L);
            this.addConstant("Best", 5L);
            this.addConstant("Fast", 6L);
        }
    }
}
