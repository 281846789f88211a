/*
 * Defines a registered enumeration of eight character-width constants, numbered 0 to 7 and backed
 * by Integer, and registers it with EnumBase when the class is initialized.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class CharacterWidth extends EnumBase {
    private static final class Info extends SimpleEnumInfo {
        Info() {
            super(CharacterWidth.class, Integer.class);
            addConstant("NORMAL", 0L);
            addConstant("CONDENSED", 1L);
            addConstant("COMPRESSED", 2L);
            addConstant("EXTRA_COMPRESSED", 3L);
            addConstant("ULTRA_COMPRESSED", 4L);
            // Value 5 sits between the compressed widths 1 to 4 and the extended widths 6 to 7.
            addConstant("RESERVED", 5L);
            addConstant("EXTENDED", 6L);
            addConstant("EXTRA_EXTENDED", 7L);
        }
    }

    static {
        EnumBase.register(new Info());
    }

    private CharacterWidth() {
    }
}
