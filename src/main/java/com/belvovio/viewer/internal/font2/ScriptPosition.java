/*
 * Defines a registered enumeration of script positions, 0 SUPERIOR, 1 NORMAL and 2 INFERIOR,
 * backed by Integer and registered with EnumBase when the class is initialized.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class ScriptPosition extends EnumBase {
    private static final class Info extends SimpleEnumInfo {
        Info() {
            super(ScriptPosition.class, Integer.class);
            addConstant("SUPERIOR", 0L);
            addConstant("NORMAL", 1L);
            addConstant("INFERIOR", 2L);
        }
    }

    static {
        EnumBase.register(new Info());
    }

    private ScriptPosition() {
    }
}
