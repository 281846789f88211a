/*
 * Integer codes for the kind of a colorant, with a static registrar that gives the enum base a
 * name for each code.
 */
package com.belvovio.viewer.internal.pdf.internal.colors;

/**
 * The type of colorant.
 */
public final class ColorantType extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase {

    /**
     * The process.
     */
    public static final int PROCESS = 1;
    /**
     * The spot.
     */
    public static final int SPOT = 2;

    static {
        register(new ColorantTypeRegistrar());
    }

    private ColorantType() {
    }

    private static final class ColorantTypeRegistrar extends ConstantEnumBuilder {

        ColorantTypeRegistrar() {
            super(ColorantType.class, Integer.class);

            // These names and values must match PROCESS and SPOT above.
            addConstant("Process", 1L);
            addConstant("Spot", 2L);
        }
    }
}
