/*
 * Defines a registered enumeration of eighteen fill patterns, numbered 0 to 17 and backed by
 * Integer, and registers it with EnumBase when the class is initialized.
 */
package com.belvovio.viewer.internal.font2;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class FillPattern extends EnumBase {
    private static final class Info extends SimpleEnumInfo {
        Info() {
            super(FillPattern.class, Integer.class);
            addConstant("SOLID", 0L);
            addConstant("OUTLINE", 1L);
            addConstant("INLINE", 2L);
            addConstant("CONTOUR", 3L);
            // Each shadow variant is its base pattern plus 4. For example, OUTLINE 1 becomes
            // OUTLINE_WITH_SHADOW 5.
            addConstant("SOLID_WITH_SHADOW", 4L);
            addConstant("OUTLINE_WITH_SHADOW", 5L);
            addConstant("INLINE_WITH_SHADOW", 6L);
            addConstant("CONTOUR_WITH_SHADOW", 7L);
            addConstant("PATTERNED1", 8L);
            addConstant("PATTERNED2", 9L);
            addConstant("PATTERNED3", 10L);
            addConstant("PATTERNED4", 11L);
            // Patterned fills 8 to 11 follow the same rule, so their shadow variants are 12 to 15.
            addConstant("PATTERNED_WITH_SHADOW1", 12L);
            addConstant("PATTERNED_WITH_SHADOW2", 13L);
            addConstant("PATTERNED_WITH_SHADOW3", 14L);
            addConstant("PATTERNED_WITH_SHADOW4", 15L);
            // INVERSE and its open-border form come after both patterned groups, as 16 and 17.
            addConstant("INVERSE", 16L);
            addConstant("INVERSE_IN_OPEN_BORDER", 17L);
        }
    }

    static {
        EnumBase.register(new Info());
    }

    private FillPattern() {
    }
}
