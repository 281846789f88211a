/*
 * Integer codes 0 to 3 for glue orders, normal, fil, fill and filll, each registered under a
 * capitalised name; the constants and the registered values must be changed together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class GlueOrder extends EnumBase {
    public static final int normal = 0;
    public static final int fil = 1;
    public static final int fill = 2;
    public static final int filll = 3;

    private GlueOrder() {
    }

    static {
        register(new EnumBuilder(GlueOrder.class, Integer.class) {
            {
                addValue("Normal", 0L);
                addValue("Fil", 1L);
                addValue("Fill", 2L);
                addValue("Filll", 3L);
            }
        });
    }
}
