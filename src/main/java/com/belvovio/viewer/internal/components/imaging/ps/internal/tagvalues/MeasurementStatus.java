/*
 * Holds int codes for a measurement status and, when the class is first initialized, hands a table
 * naming them to register.
 */
package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

/**
 * Measurement status.
 */
@SuppressWarnings("UnusedDeclaration")
public final class MeasurementStatus extends EnumBase {
    /**
     * Measurement in progress
     */
    public static final int IN_PROGRESS = 65;
    /**
     * Measurement interoperability
     */
    public static final int INTEROPERABILITY = 86;

    static {
        register(new MeasurementStatusTable());
    }

    private static final class MeasurementStatusTable extends ConstantEntry {
        MeasurementStatusTable() {
            super(MeasurementStatus.class, Integer.class);
            // Values repeat IN_PROGRESS and INTEROPERABILITY as longs under longer names; editing
            // a field without its entry puts the two out of step.
            addConstant("MeasurementInProgress", 65L);
            addConstant("MeasurementInteroperability", 86L);
        }
    }

    // Ensures that this class can't be created from outside
    private MeasurementStatus() {
    }
}
