/*
 * Defines int constants 78 and 83, the character codes noted beside them, and registers them with
 * EnumBase as Integer at class load.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GpsLatitudeRef extends EnumBase {
    public static final int north = 78; // '\u004e'
    public static final int south = 83; // '\u0053'

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(GpsLatitudeRef.class, Integer.class) {
            {
                this.addConstant("North", Long.valueOf(78));
                this.addConstant("South", Long.valueOf(83));
            }
        });
    }

    private GpsLatitudeRef() {
    }
}
