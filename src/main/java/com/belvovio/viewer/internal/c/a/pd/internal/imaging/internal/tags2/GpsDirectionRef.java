/*
 * Defines two int constants, 84 and 77, whose values are the character codes noted beside them.
 * They are registered with EnumBase as Integer when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GpsDirectionRef extends EnumBase {
    public static final int trueDirection = 84; // '\u0054'
    public static final int magneticDirection = 77; // '\u004d'

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(GpsDirectionRef.class, Integer.class) {
            {
                this.addConstant("TrueDirection", Long.valueOf(84));
                this.addConstant("MagneticDirection", Long.valueOf(77));
            }
        });
    }

    private GpsDirectionRef() {
    }
}
