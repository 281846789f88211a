package com.belvovio.viewer.internal.drawing.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Gradient styles as ints from 0 to 3. LINEAR is 0, the value an unset int field holds.
 */
public final class GradientStyle extends EnumBase {

    /**
     * The constant value of {@code Linear}.
     */
    public static final int LINEAR = 0;
    /**
     * The constant value of {@code Elliptical}.
     */
    public static final int ELLIPTICAL = 1;
    /**
     * The constant value of {@code Conical}.
     */
    public static final int CONICAL = 2;
    /**
     * The constant value of {@code Rectangular}.
     */
    public static final int RECTANGULAR = 3;

    /**
     * Static constructor initializes EnumInfo.
     */
    static {

        register(new GradientStyleInfo());
    }

    private GradientStyle() {
    }

    private static final class GradientStyleInfo extends PlainEnumInfo {

        GradientStyleInfo() {

            // Every constant declared above is registered here; keep the two lists in step.
            super(GradientStyle.class, Integer.class);

            addConstant("Linear", LINEAR);
            addConstant("Elliptical", ELLIPTICAL);
            addConstant("Conical", CONICAL);
            addConstant("Rectangular", RECTANGULAR);
        }
    }
}
