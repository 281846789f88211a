/*
 * Defines two integer modes, EXTRAPOLATE (0) and TRUNCATE (1), and registers their names with
 * EnumBase in the static initializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ExtrapolationMode extends EnumBase {
    public static final int EXTRAPOLATE = 0;
    
    public static final int TRUNCATE = 1;
    
    /**
     * The private constructor keeps this class a holder of constants with no instances.
     */
    private ExtrapolationMode() { }
    
    static {
        EnumBase.register(new ExtrapolationModeInfo());
    }
    
    private static final class ExtrapolationModeInfo extends EnumBase.ConstantEnumBuilder {
        ExtrapolationModeInfo() {
            super(ExtrapolationMode.class, Integer.class);
            addConstant("Extrapolate", ExtrapolationMode.EXTRAPOLATE);
            addConstant("Truncate", ExtrapolationMode.TRUNCATE);
        }
    }
}
