/*
 * Defines three hotkey prefix codes, 0 to 2, as int constants and registers them by name when the
 * class initializes.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Indicates whether a string contains an ampersand character indicating a hotkey.
// </summary>
public final class HotkeyPrefix extends EnumBase {
    public static final int hotkeyPrefixNone = 0;
    public static final int hotkeyPrefixShow = 1;
    public static final int hotkeyPrefixHide = 2;

    static {
        register(new HotkeyPrefixRegistration());
    }

    private HotkeyPrefix() {
    }

    /**
     * Registration repeats none, show and hide with the same values, widened to long.
     */
    private static final class HotkeyPrefixRegistration extends PlainEnumInfo {
        HotkeyPrefixRegistration() {
            super(HotkeyPrefix.class, Integer.class);
            addConstant("HotkeyPrefixNone", 0L);
            addConstant("HotkeyPrefixShow", 1L);
            addConstant("HotkeyPrefixHide", 2L);
        }
    }
}
