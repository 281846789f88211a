/*
 * Registers named IGES version codes with EnumBase as an integer enumeration when the class is
 * initialised, and the private constructor prevents instances. Codes 1 to 11 follow the order
 * listed, and Unknown sits apart at 1000000 so it cannot clash with them.
 */
package com.belvovio.viewer.internal.c.a.cd.core.iges;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class IgesVersion extends EnumBase {
    private IgesVersion() {
    }

    static {
        register(new SimpleEnumInfo(IgesVersion.class, Integer.class) {
            {
                addConstant("v1_0", 1L);
                addConstant("ANSI_Y14_26M_1981", 2L);
                addConstant("v2_0", 3L);
                addConstant("v3_0", 4L);
                addConstant("ASME_ANSI_Y14_26M_1987", 5L);
                addConstant("v4_0", 6L);
                addConstant("ASME_Y14_26M_1989", 7L);
                addConstant("v5_0", 8L);
                addConstant("v5_1", 9L);
                addConstant("USPRO_IPO100_IGES_5_2", 10L);
                addConstant("v5_3", 11L);
                addConstant("Unknown", 1000000L);
            }
        });
    }
}
