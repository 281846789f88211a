/*
 * Registers four glue subtype names with the values 0 to 3 under EnumBase and exposes the same
 * values as int constants; the private constructor allows no instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class GlueSubtype extends EnumBase {
    private GlueSubtype() {
    }

    static {
        EnumBase.register(new EnumBase.EnumBuilder(GlueSubtype.class, Integer.class) {
            {
                addValue("Normal", 0L);
                addValue("Explicit", 1L);
                addValue("AccKern", 2L);
                addValue("MuGlue", 3L);
            }
        });
    }

    /**
     * These constants match the values registered above, for example MU_GLUE and "MuGlue" are both
     * 3.
     */
    public final static int NORMAL = 0x0000;
    public final static int EXPLICIT = 0x0001;
    public final static int ACC_KERN = 0x0002;
    public final static int MU_GLUE = 0x0003;
}
