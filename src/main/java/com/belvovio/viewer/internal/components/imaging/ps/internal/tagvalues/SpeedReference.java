package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

/**
 * device speed unit of measure.
 */
@SuppressWarnings("UnusedDeclaration")
public final class SpeedReference extends EnumBase {
    /**
     * Kilometers per hour
     */
    public static final int KILOMETERS = 75;
    /**
     * Miles per hour
     */
    public static final int MILES = 77;
    /**
     * Knots
     */
    public static final int NAUTICAL_MILES = 78;
    /**
     * Unknown
     */
    public static final int UNKNOWN = 0;

    static {
        // Runs once, when the class is initialized.
        register(new SpeedReferenceTable());
    }

    /**
     * Registered names are "K", "M", "N" and "Unknown", not the field names. Each value, including
     * 0 for UNKNOWN, must match its constant above.
     */
    private static final class SpeedReferenceTable extends ConstantEntry {
        SpeedReferenceTable() {
            super(SpeedReference.class, Integer.class);
            addConstant("K", 75L);
            addConstant("M", 77L);
            addConstant("N", 78L);
            addConstant("Unknown", 0L);
        }
    }

    /**
     * Ensures that this class can't be created from outside.
     */
    private SpeedReference() {
    }
}
