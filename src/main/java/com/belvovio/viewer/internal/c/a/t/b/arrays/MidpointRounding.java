package com.belvovio.viewer.internal.c.a.t.b.arrays;

/**
 * Specifies how mathematical rounding methods should process a number that is midway between two numbers.
 */
public final class MidpointRounding extends EnumBase {

    static {
        // Each name maps to a fixed stored number, stored as Short; changing a number changes what
        // existing values mean.
        EnumBase.register(new PlainEnumInfo(MidpointRounding.class, Short.class) {{
            defineValue("ToEven", 0L);
            defineValue("AwayFromZero", 1L);
            defineValue("ToZero", 2L);
            defineValue("ToNegativeInfinity", 3L);
            defineValue("ToPositiveInfinity", 4L);
        }});
    }
}
