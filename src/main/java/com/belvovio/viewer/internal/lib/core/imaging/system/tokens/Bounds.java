/*
 * Registers ten named integer codes, 0 through 9, with the EnumBase registry in a static
 * initializer, so EnumUtil.toString can turn a ConditionalOperand type code into its name; the
 * private constructor stops instantiation.
 */
package com.belvovio.viewer.internal.lib.core.imaging.system.tokens;

import com.belvovio.viewer.internal.delegates.EnumBase;

final class Bounds extends EnumBase {
    static {
        register(new SimpleEnumInfo(Bounds.class, Integer.class) {
            {
                addConstant("Binary", 0L);
                addConstant("StartList", 1L);
                addConstant("EndList", 2L);
                addConstant("StartDict", 3L);
                addConstant("EndDict", 4L);
                addConstant("MapKey", 5L);
                addConstant("Whitespace", 6L);
                addConstant("Integer", 7L);
                addConstant("Double", 8L);
                addConstant("Boolean", 9L);
            }
        });
    }


    private Bounds() {
    }
}
