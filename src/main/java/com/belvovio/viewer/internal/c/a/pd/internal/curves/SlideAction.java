/*
 * Lists slide jump actions as consecutive codes from 0 to 7 and registers each name with its
 * number through EnumBase's plain enum builder. Each value is a single choice; ORing them gives
 * nothing useful, since NEXT_PAGE | PREVIOUS_PAGE equals FIRST_PAGE.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class SlideAction extends EnumBase {
    public static final int NO_JUMP = 0;

    public static final int NEXT_PAGE = 1;

    public static final int PREVIOUS_PAGE = 2;

    public static final int FIRST_PAGE = 3;

    public static final int LAST_PAGE = 4;

    public static final int LAST_SLIDE_VIEWED = 5;

    public static final int END_SHOW = 6;

    public static final int PAGE_NUM = 7;

    static {
        // Each registered name must carry the same number as its constant, and registration runs
        // when the class is first initialised.
        EnumBase.register(new EnumBase.EnumBuilder(SlideAction.class, Integer.class) {
            {
                addValue("NoJump", 0L);
                addValue("NextPage", 1L);
                addValue("PreviousPage", 2L);
                addValue("FirstPage", 3L);
                addValue("LastPage", 4L);
                addValue("LastSlideViewed", 5L);
                addValue("EndShow", 6L);
                addValue("PageNum", 7L);
            }
        });
    }

    /**
     * A private constructor means no instances can be created; only the constants are used.
     */
    private SlideAction() {
    }
}
