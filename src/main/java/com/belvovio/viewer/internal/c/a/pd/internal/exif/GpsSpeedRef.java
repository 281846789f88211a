/*
 * Maps speed-unit codes to the single-letter names K, M and N, plus Unknown, and registers them
 * when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class GpsSpeedRef extends EnumBase {
    /**
     * Each unit code equals the char value of its registered letter, for example 'K' == 75;
     * UNKNOWN uses 0 instead.
     */
    public static final int KILOMETERS = 75;
    public static final int MILES = 77;
    public static final int KNOTS = 78;
    public static final int UNKNOWN = 0;

    static {
        register(new EnumBuilder(GpsSpeedRef.class, Integer.class) {
            {
                addConstant("K", GpsSpeedRef.KILOMETERS);
                addConstant("M", GpsSpeedRef.MILES);
                addConstant("N", GpsSpeedRef.KNOTS);
                addConstant("Unknown", GpsSpeedRef.UNKNOWN);
            }
        });
    }

    private GpsSpeedRef() {
    }
}
