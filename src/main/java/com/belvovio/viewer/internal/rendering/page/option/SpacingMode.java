/*
 * Integer constants for spacing modes, registered with EnumBase by name and value through a plain,
 * non-flags registrar in the static block.
 */
package com.belvovio.viewer.internal.rendering.page.option;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class SpacingMode extends EnumBase {
    public static final int NONE = 0;

    public static final int GAP = 1;

    public static final int Value = 2;

    public static final int UNIT = 3;

    static {
        register(new SpacingModeRegistrar());
    }

    private SpacingMode() {
    }

    private static final class SpacingModeRegistrar extends PlainEnumInfo {
        SpacingModeRegistrar() {
            super(SpacingMode.class, Integer.class);

            // Each name matches its field apart from case, and each value equals that field's, 0
            // to 3.
            addConstant("None", 0L);
            addConstant("Gap", 1L);
            addConstant("Value", 2L);
            addConstant("Unit", 3L);
        }
    }
}
