/*
 * Registers the TIFF resolution units None, Inch and Centimeter as 1 to 3 with Integer values; the
 * private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class ResolutionUnit extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(ResolutionUnit.class, Integer.class) {
            {
                addValue("None", 1L);
                addValue("Inch", 2L);
                addValue("Centimeter", 3L);
            }
        });
    }

    private ResolutionUnit() {}
}
