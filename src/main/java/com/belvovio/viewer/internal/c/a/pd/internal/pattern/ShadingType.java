/*
 * Holds the seven PDF shading type numbers, 1 to 7, as int constants and registers them by name
 * with EnumBase; the class cannot be instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pattern;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Specifies the shading type.
 */
public final class ShadingType extends EnumBase {
    /**
     * Function-based shading.
     */
    public final static int FUNCTION = 1;
    /**
     * Axial shading.
     */
    public final static int AXIAL = 2;
    /**
     * Radial shading.
     */
    public final static int RADIAL = 3;
    /**
     * Free-form mesh shading.
     */
    public final static int FREE = 4;
    /**
     * Lattice-form mesh shading.
     */
    public final static int LATTICE = 5;
    /**
     * Coons patch mesh.
     */
    public final static int COONS = 6;
    /**
     * Tensor-product patch mesh.
     */
    public final static int TENSOR = 7;

    static {
        // Runs when the class is initialized; code that uses only the constants, as switch labels
        // do, gets them inlined and does not trigger this registration by itself.
        EnumBase.register(new EnumBase.EnumBuilder(ShadingType.class, Integer.class) {
            {
                addValue("Function", FUNCTION);
                addValue("Axial", AXIAL);
                addValue("Radial", RADIAL);
                addValue("Free", FREE);
                addValue("Lattice", LATTICE);
                addValue("Coons", COONS);
                addValue("Tensor", TENSOR);
            }
        });
    }

    /**
     * Prevents instances, so only the static members are used.
     */
    private ShadingType() {
    }
}
