/*
 * Declares four layer kind constants, Body 3, Background 1, Foreground 5 and Custom 6, and
 * registers the same names and values with EnumBase; the values are neither contiguous nor in
 * declaration order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class LayerKind extends EnumBase {
    public static final int Body = 3;
    public static final int Background = 1;
    public static final int Foreground = 5;
    public static final int Custom = 6;

    private LayerKind() {
    }

    static {
        EnumBase.register(new EnumBase.EnumBuilder(LayerKind.class, Integer.class) {
            {
                addConstant("Body", 3L);
                addConstant("Background", 1L);
                addConstant("Foreground", 5L);
                addConstant("Custom", 6L);
            }
        });
    }
}
