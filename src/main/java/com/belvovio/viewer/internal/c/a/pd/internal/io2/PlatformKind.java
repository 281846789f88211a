/*
 * Integer codes for platform kinds, each registered with EnumBase under a display name. The
 * numbers passed to addConstant must stay equal to the matching public constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PlatformKind extends EnumBase {
    public static final int WINDOWS = 0;
    public static final int UNIX = 1;
    public static final int MAC_OS = 2;
    public static final int IBM_I = 3;

    static {
        register(new EnumBuilder(PlatformKind.class, Integer.class) {
            {
                addConstant("Windows", 0L);
                addConstant("Unix", 1L);
                addConstant("MacOS", 2L);
                addConstant("IbmI", 3L);
            }
        });
    }

    private PlatformKind() {
    }
}
