/*
 * Holds the PNG filter type codes as int constants and registers each name and value with EnumBase
 * through a ConstantEnumBuilder, so the constants and their registered names must stay in step.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Specifies filtering method of the PNG file.
 */
public final class PngFilterType extends EnumBase {

    /**
     * No preprocessing.
     */
    public final static int NONE = 0;

    /**
     * Sub
     */
    public final static int SUB = 1;

    /**
     * Up
     */
    public final static int UP = 2;

    /**
     * Average
     */
    public final static int AVG = 3;

    /**
     * Paeth
     */
    public final static int PAETH = 4;

    /**
     * Adaptive
     */
    public final static int ADAPTIVE = 5;

    static {
        // The builder's instance initializer adds one name per constant with the same number; a
        // new constant needs a matching addConstant call here.
        EnumBase.register(new ConstantEnumBuilder(PngFilterType.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("Sub", 1L);
                addConstant("Up", 2L);
                addConstant("Avg", 3L);
                addConstant("Paeth", 4L);
                // Values 0 to 4 match the per-row filter types of the PNG standard; 5 lies outside
                // that range.
                addConstant("Adaptive", 5L);
            }
        });
    }

    /**
     * The private constructor blocks instances, so the class is used only through its static
     * constants.
     */
    private PngFilterType() {
    }
}
