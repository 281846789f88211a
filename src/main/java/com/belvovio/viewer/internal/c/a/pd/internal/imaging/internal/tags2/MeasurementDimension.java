/*
 * Defines two integer measurement dimension codes, 50 and 51, and registers each with EnumBase
 * under a name when the class is initialized. The codes start at 50, not at 0 or 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class MeasurementDimension extends EnumBase {
    /**
     * 2D Measurement
     */
    public static final int twoDimensionalMeasurement = 50;

    /**
     * 3D Measurement
     */
    public static final int threeDimensionalMeasurement = 51;

    static {
        // Both codes are widened to long before being added to the builder for this class.
        register(new ConstantEnumBuilder(MeasurementDimension.class, Integer.class) {
            {
                addConstant("TwoDimensionalMeasurement", (long) twoDimensionalMeasurement);
                addConstant("ThreeDimensionalMeasurement", (long) threeDimensionalMeasurement);
            }
        });
    }

    private MeasurementDimension() {
    }
}
