/*
 * Registers the two named values ToEven (0) and AwayFromZero (1) with EnumHelper, using Short as
 * their underlying type.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

public final class MidpointRounding extends EnumHelper {
    static {
        EnumHelper.register(new ValueEnumInfo(MidpointRounding.class, Short.class) {
            {
                addValue("ToEven", 0L);
                addValue("AwayFromZero", 1L);
            }
        });
    }
}
