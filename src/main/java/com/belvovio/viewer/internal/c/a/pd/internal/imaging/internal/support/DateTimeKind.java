/*
 * Long constants for whether a date-time value is unspecified, UTC or local, registered by name
 * with EnumBase in a static block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DateTimeKind extends EnumBase {

    static {
        // Registration reads the constants declared below. They are compile-time constants, so
        // they already hold their values when this block runs.
        EnumBase.register(new ConstantEnumBuilder(DateTimeKind.class, Long.class) {
            {
                addConstant("Unspecified", Unspecified);
                addConstant("Utc", Utc);
                addConstant("Local", Local);
            }
        });
    }

    public static final long Unspecified = 0;
    public static final long Utc = 1;
    public static final long Local = 2;
}
