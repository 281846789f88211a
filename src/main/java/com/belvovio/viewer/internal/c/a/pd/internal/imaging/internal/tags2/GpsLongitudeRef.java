/*
 * Defines int constants 69 and 87, the character codes noted beside them, and registers them with
 * EnumBase as Integer at class load.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GpsLongitudeRef extends EnumBase {
    public static final int east = 69; // '\u0045'
    public static final int west = 87; // '\u0057'

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(GpsLongitudeRef.class, Integer.class) {
            {
                this.addConstant("East", Long.valueOf(69));
                this.addConstant("West", Long.valueOf(87));
            }
        });
    }

    private GpsLongitudeRef() {
    }
}
