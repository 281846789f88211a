/*
 * Holds int codes for two- and three-dimensional measurement and hands a name table for them to
 * register when the class is initialized.
 */
package com.belvovio.viewer.internal.components.imaging.ps.internal.tagvalues;

import com.belvovio.viewer.internal.components.imaging.ps.common.EnumBase;

/**
 * Measure mode.
 */
@SuppressWarnings("UnusedDeclaration")
public final class MeasurementDimension extends EnumBase {
    /**
     * Two-dimensional measurement
     */
    public static final int TWO_DIMENSIONAL = 50;
    /**
     * Three-dimensional measurement
     */
    public static final int THREE_DIMENSIONAL = 51;

    static {
        register(new MeasurementDimensionTable());
    }

    private static final class MeasurementDimensionTable extends ConstantEntry {
        MeasurementDimensionTable() {
            super(MeasurementDimension.class, Integer.class);
            // Table names are longer than the field names, while the long values repeat
            // TWO_DIMENSIONAL and THREE_DIMENSIONAL and must track them.
            addConstant("TwoDimensionalMeasurement", 50L);
            addConstant("ThreeDimensionalMeasurement", 51L);
        }
    }

    // Ensures that this class can't be created from outside
    private MeasurementDimension() {
    }
}
