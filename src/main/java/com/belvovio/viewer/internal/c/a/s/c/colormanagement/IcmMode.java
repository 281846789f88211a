/*
 * Registers, via EnumHelper.register, four named Long values from 1 to 4; the private constructor
 * prevents instantiation.
 */
package com.belvovio.viewer.internal.c.a.s.c.colormanagement;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class IcmMode extends EnumHelper {
    private IcmMode() {
    }

    static {
        register(new SimpleEnumInfo(IcmMode.class, Long.class) {{
            addValue("ICM_OFF", 1L);
            addValue("ICM_ON", 2L);
            addValue("ICM_QUERY", 3L);
            addValue("ICM_DONE_OUTSIDEDC", 4L);
        }});
    }
}
