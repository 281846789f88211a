/*
 * Registers the TIFF extra-sample kinds Unspecified, Associated and Unassociated as 0 to 2, with
 * Integer values; the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

public final class ExtraSampleType extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(ExtraSampleType.class, Integer.class) {
            {
                addValue("Unspecified", 0L);
                addValue("Associated", 1L);
                addValue("Unassociated", 2L);
            }
        });
    }

    private ExtraSampleType() {}
}
