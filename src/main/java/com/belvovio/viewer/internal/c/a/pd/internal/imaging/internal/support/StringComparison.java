/*
 * Enum-like set of six short constants for the string comparison modes, registered by name with
 * EnumBase when the class loads. Each name passed to addConstant must keep the same number as its
 * matching field, because the fields and the registered table are declared separately.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class StringComparison extends EnumBase {
    public static final short currentCulture = 0;
    public static final short currentCultureIgnoreCase = 1;
    public static final short invariantCulture = 2;
    public static final short invariantCultureIgnoreCase = 3;
    public static final short ordinal = 4;
    public static final short ordinalIgnoreCase = 5;

    static {
        register(new EnumBase.ConstantEnumBuilder(StringComparison.class, Short.class) {
            {
                addConstant("CurrentCulture", 0L);
                addConstant("CurrentCultureIgnoreCase", 1L);
                addConstant("InvariantCulture", 2L);
                addConstant("InvariantCultureIgnoreCase", 3L);
                addConstant("Ordinal", 4L);
                addConstant("OrdinalIgnoreCase", 5L);
            }
        });
    }
}
