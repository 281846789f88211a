/*
 * Integer constants 1 to 4 for filter results, accept, reject, skip and interrupt, registered with
 * EnumBase under FILTER_-prefixed names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.loading;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class NodeFilter2 extends EnumBase {
    public static final int ACCEPT = 1;
    public static final int REJECT = 2;
    public static final int SKIP = 3;
    public static final int INTERRUPT = 4;

    static {
        register(new EnumBuilder(NodeFilter2.class, Integer.class) {
            {
                addConstant("FILTER_ACCEPT", 1L);
                addConstant("FILTER_REJECT", 2L);
                addConstant("FILTER_SKIP", 3L);
                addConstant("FILTER_INTERRUPT", 4L);
            }
        });
    }

    /**
     * Private constructor: only the static constants are used, never instances.
     */
    private NodeFilter2() {
    }
}
