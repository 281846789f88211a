package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

/**
 * Unit of measurement for device speed.
 */
@SuppressWarnings("UnusedDeclaration")
public final class SpeedUnit extends EnumBase {
    /**
     * Kilometers per hour
     */
    public static final int KMH = 75;
    /**
     * Miles per hour
     */
    public static final int MPH = 77;
    /**
     * Knots
     */
    public static final int KNOTS = 78;

    static {
        // Runs once, when the class is initialized.
        register(new SpeedUnitTable());
    }

    /**
     * These values duplicate those of SpeedReference without its UNKNOWN entry. They must also
     * match KMH, MPH and KNOTS above.
     */
    private static final class SpeedUnitTable extends ConstantEntry {
        SpeedUnitTable() {
            super(SpeedUnit.class, Integer.class);
            addConstant("Kmh", 75L);
            addConstant("Mph", 77L);
            addConstant("Knots", 78L);
        }
    }

    // Ensures that this class can't be created from outside
    private SpeedUnit() {
    }
}
