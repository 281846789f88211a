/*
 * Declares four side codes, 1 to 4, and registers a name-to-value table for them with EnumBase
 * when the class is first initialized.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.sync.EnumBase;

final class SideConstants extends EnumBase {
    private SideConstants() {
    }

    public static final int Top = 0x01;
    public static final int Right = 0x02;
    public static final int Bottom = 0x03;
    public static final int Left = 0x04;

    private static final class SideConstantsEntry extends PlainEnumInfo {
        SideConstantsEntry() {
            super(SideConstants.class, Integer.class);
            // Each long passed here must equal the int field of the same name above, or the two
            // forms of a side would disagree.
            addConstant("Top", 0x01L);
            addConstant("Right", 0x02L);
            addConstant("Bottom", 0x03L);
            addConstant("Left", 0x04L);
        }
    }

    static {
        EnumBase.register(new SideConstantsEntry());
    }
}
