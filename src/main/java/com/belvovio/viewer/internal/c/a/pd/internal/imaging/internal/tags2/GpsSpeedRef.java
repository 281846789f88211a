/*
 * Defines the character-code constants 75, 77 and 78 plus unknown at 0, and registers all four
 * with EnumBase as Integer at class load.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GpsSpeedRef extends EnumBase {
    public static final int kilometersPerHour = 75; // '\u004b'
    public static final int milesPerHour = 77; // '\u004d'
    public static final int knots = 78; // '\u004e'
    /**
     * Zero is not a character code like the other three values.
     */
    public static final int unknown = 0;

    static {
        EnumBase.register(new EnumBase.ConstantEnumBuilder(GpsSpeedRef.class, Integer.class) {
            {
                this.addConstant("", Long.valueOf(75));
                this.addConstant("", Long.valueOf(77));
                this.addConstant("", Long.valueOf(78));
                this.addConstant("Unknown", Long.valueOf(0));
            }
        });
    }

    private GpsSpeedRef() {
    }
}
