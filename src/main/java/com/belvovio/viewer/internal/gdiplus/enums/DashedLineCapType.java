/*
 * Defines three dashed line cap styles as int constants and registers them by name when the class
 * is initialized.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

// <summary>
// Contains members that specify the style of a dashed line cap.
// </summary>
public final class DashedLineCapType extends EnumBase {
    public static final int dashedLineCapTypeFlat = 0;
    /**
     * Value 1 is skipped: round is 2 and triangle is 3, so a code of 1 matches no constant here.
     */
    public static final int dashedLineCapTypeRound = 2;
    public static final int dashedLineCapTypeTriangle = 3;

    static {
        register(new DashedLineCapTypeRegistration());
    }

    private DashedLineCapType() {
    }

    private static final class DashedLineCapTypeRegistration extends PlainEnumInfo {
        DashedLineCapTypeRegistration() {
            super(DashedLineCapType.class, Integer.class);
            addConstant("DashedLineCapTypeFlat", 0L);
            addConstant("DashedLineCapTypeRound", 2L);
            addConstant("DashedLineCapTypeTriangle", 3L);
        }
    }
}
