/*
 * Declares jump targets as int constants 0 to 7 and registers each under a display name with
 * EnumBase when the class loads. The class cannot be instantiated, so callers use the ints
 * directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class JumpType extends EnumBase {
    public static final int NO_JUMP = 0;
    public static final int NEXT_PAGE = 1;
    public static final int PREVIOUS_PAGE = 2;
    public static final int FIRST_PAGE = 3;
    public static final int LAST_PAGE = 4;
    public static final int LAST_SLIDE_VIEWED = 5;
    public static final int END_SHOW = 6;
    public static final int PAGE_NUM = 7;

    /**
     * Pairs each display name with its int value for registration under JumpType.
     */
    private static final class JumpTypeInfo
            extends EnumBase.ConstantEnumBuilder {
        JumpTypeInfo() {
            super(JumpType.class, Integer.class);
            addConstant("NoJump", NO_JUMP);
            addConstant("NextPage", NEXT_PAGE);
            addConstant("PreviousPage", PREVIOUS_PAGE);
            addConstant("FirstPage", FIRST_PAGE);
            addConstant("LastPage", LAST_PAGE);
            addConstant("LastSlideViewed", LAST_SLIDE_VIEWED);
            addConstant("EndShow", END_SHOW);
            addConstant("PageNum", PAGE_NUM);
        }
    }

    static {
        // Runs once, at class initialization.
        EnumBase.register(new JumpTypeInfo());
    }

    private JumpType() {
    }
}
