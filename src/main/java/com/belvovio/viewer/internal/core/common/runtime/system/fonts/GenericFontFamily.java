/*
 * Registers three named integer constants with the EnumBase registry when the class is
 * initialized: Serif 0, SansSerif 1 and Monospace 2.
 */
package com.belvovio.viewer.internal.core.common.runtime.system.fonts;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class GenericFontFamily extends EnumBase {
    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(GenericFontFamily.class, Integer.class) {
            {
                addConstant("Serif", 0L);
                addConstant("SansSerif", 1L);
                addConstant("Monospace", 2L);
            }
        });
    }
}
