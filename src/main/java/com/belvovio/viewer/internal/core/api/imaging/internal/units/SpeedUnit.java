/*
 * Registers three integer codes with names through EnumBase, using the same numbers as
 * MeasureUnit's K, M and N entries. Unlike MeasureUnit, no entry exists for zero, so only these
 * three values have names.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.units;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class SpeedUnit extends EnumBase {
    public static final int SPEED_KMH = 75;
    public static final int SPEED_MPH = 77;
    public static final int SPEED_KNOTS = 78;

    static {
        register(new SpeedUnitRegistry());
    }

    private SpeedUnit() {
    }

    private static final class SpeedUnitRegistry extends PlainEnumInfo {
        SpeedUnitRegistry() {
            super(SpeedUnit.class, Integer.class);
            this.addConstant("Kmh", 75L);
            this.addConstant("Mph", 77L);
            this.addConstant("Knots", 78L);
        }
    }
}
