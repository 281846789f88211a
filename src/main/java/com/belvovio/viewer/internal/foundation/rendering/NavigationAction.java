/*
 * Defines navigation targets as int constants and registers each one under a display name with the
 * enum base, so the values can be looked up by name.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Navigation targets of an action.
 */
public final class NavigationAction extends EnumBase {
    public static final int noJump = 0;

    public static final int nextPage = 1;

    public static final int previousPage = 2;

    public static final int firstPage = 3;

    public static final int lastPage = 4;

    public static final int lastSlideViewed = 5;

    public static final int endShow = 6;

    /**
     * Page destination
     */
    public static final int pageNum = 7;

    private NavigationAction() {
    }

    static {
        // Runs once at class initialization, and each registered name's value must stay in step
        // with the matching constant above.
        register(new EnumBuilder(NavigationAction.class, Integer.class) {{
            addConstant("NoJump", 0L);
            addConstant("NextPage", 1L);
            addConstant("PreviousPage", 2L);
            addConstant("FirstPage", 3L);
            addConstant("LastPage", 4L);
            addConstant("LastSlideViewed", 5L);
            addConstant("EndShow", 6L);
            addConstant("PageNum", 7L);
        }
        });
    }
}
