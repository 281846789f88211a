/*
 * Registers a two-value enumeration, ToEven and AwayFromZero, with EnumHelper, using Short as its
 * underlying type.
 */
package com.belvovio.viewer.internal.arrays2;

public final class MidpointRounding extends EnumHelper {
    static {
        register(new SimpleEnumInfo(MidpointRounding.class, Short.class) {{
	        addValue("ToEven", (long)0);
	        addValue("AwayFromZero", (long)1);

        }});
    }
}
