/*
 * Integer constants for the noise distribution, registered with EnumBase as "Uniform" (0) and
 * "Gaussian" (1); NoiseFilter stores one of them as a plain int.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.filters;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

public final class NoiseDistribution extends EnumBase {

    public static final int UNIFORM = 0;
    public static final int GAUSSIAN = 1;

    static {
        register(new EnumBase.EnumDescriptor(NoiseDistribution.class, Integer.class) {
            {
                addConstant("Uniform", 0L);

                addConstant("Gaussian", 1L);
            }
        });
    }

    /**
     * Private, so the class is used only through its constants.
     */
    private NoiseDistribution() {
    }

}
