/*
 * Declares two rounding modes as short constants and registers the same names and values with
 * EnumBase in a static initializer, so both lists must match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class MidpointRounding extends EnumBase {
    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(MidpointRounding.class, Short.class) {{
            addConstant("ToEven",     0L);
            addConstant("AwayFromZero",     1L);
        }});
    }

    /**
     * Java inlines compile-time constants, so reading these fields does not load the class or run
     * the registration.
     */
    public static final short toEven = 0;
    public static final short awayFromZero = 1;

}
