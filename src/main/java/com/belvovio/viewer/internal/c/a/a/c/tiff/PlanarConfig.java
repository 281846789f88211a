/*
 * Registers the two TIFF planar configurations, Contiguous as 1 and Separate as 2; nothing is
 * registered for 0, and no instances can be created.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class PlanarConfig extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(PlanarConfig.class, Integer.class) {
            {
                addValue("Contiguous", 1L);
                addValue("Separate", 2L);
            }
        });
    }

    private PlanarConfig() {}
}
