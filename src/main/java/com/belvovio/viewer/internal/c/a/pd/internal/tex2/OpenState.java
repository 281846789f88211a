/*
 * Int constants NORMAL 0, JUST_OPEN 1 and CLOSED 2. The static block registers the names Normal,
 * JustOpen and Closed with matching values, and the private constructor blocks outside instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l4v;

final class OpenState extends l4v {
    public static final int NORMAL = 0;
    public static final int JUST_OPEN = 1;
    public static final int CLOSED = 2;

    static {
        register(new l4v.lb(OpenState.class, Integer.class) {
            {
                lI("Normal", 0L);
                lI("JustOpen", 1L);
                lI("Closed", 2L);
            }
        });
    }

    private OpenState() {
    }
}
