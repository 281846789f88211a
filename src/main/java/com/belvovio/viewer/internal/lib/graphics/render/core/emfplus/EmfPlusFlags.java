/*
 * Registers three distinct single-bit flags through a flags-style EnumInfo, so they can be OR-ed
 * together; for example C with R gives 0x4000 | 0x1000 = 0x5000.
 */
package com.belvovio.viewer.internal.lib.graphics.render.core.emfplus;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

/**
 * EMF Plus Record Flag bits
 */
public final class EmfPlusFlags extends EnumBase {
    static {
        EnumBase.register(new FlagsEnumInfo(EmfPlusFlags.class, Short.class) {{
            this.addEntry("C", 0x4000L);
            this.addEntry("R", 0x1000L);
            this.addEntry("P", 0x0800L);
        }});
    }

    /**
     * Private, so the class serves only as a registry.
     */
    private EmfPlusFlags() {
    }
}
