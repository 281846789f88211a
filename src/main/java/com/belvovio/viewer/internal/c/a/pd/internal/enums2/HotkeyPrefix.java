/*
 * Holds the three hotkey prefix codes, 0 to 2, as int constants and registers them by their
 * builder names with EnumBase once the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class HotkeyPrefix extends EnumBase {
    public static final int NONE = 0;
    public static final int SHOW = 1;
    public static final int HIDE = 2;

    /**
     * The constructor is private, so the class only supplies static constants.
     */
    private HotkeyPrefix() {
    }

    static {
        register(new Constants());
    }

    private static final class Constants extends ConstantEnumBuilder {
        Constants() {
            super(HotkeyPrefix.class, Integer.class);

            addConstant("HotkeyPrefixNone", 0L);

            addConstant("HotkeyPrefixShow", 1L);

            addConstant("HotkeyPrefixHide", 2L);
        }
    }
}
