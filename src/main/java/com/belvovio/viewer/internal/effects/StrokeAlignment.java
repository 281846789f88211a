/*
 * Enum-like type whose static block registers the names Inside, Center and Outside as 0, 1 and 2,
 * stored as Short.
 */
package com.belvovio.viewer.internal.effects;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class StrokeAlignment extends EnumBase {
    static {

        EnumBase.register(new EnumBase.SimpleEnumInfo(StrokeAlignment.class, Short.class) {
            {
                addConstant("Inside", 0L);
                addConstant("Center", 1L);
                addConstant("Outside", 2L);
            }
        });
    }

    /**
     * Private, so the type is used only through its registered constants.
     */
    private StrokeAlignment() {
    }

}
