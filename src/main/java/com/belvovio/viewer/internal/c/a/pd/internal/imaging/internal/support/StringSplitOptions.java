/*
 * Enum-like pair of short constants, None and RemoveEmptyEntries, registered with EnumBase when
 * the class loads; the numbers given to addConstant must match the field values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class StringSplitOptions extends EnumBase {
    public static final short None = 0;
    public static final short RemoveEmptyEntries = 1;

    static {
        register(new EnumBase.ConstantEnumBuilder(StringSplitOptions.class, Short.class) {
            {
                addConstant("None", 0L);
                addConstant("RemoveEmptyEntries", 1L);
            }
        });
    }
}
