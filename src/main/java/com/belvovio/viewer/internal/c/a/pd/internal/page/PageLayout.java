/*
 * Defines six layout codes as int constants 0 to 5 and registers the same name and value pairs
 * with EnumBase through an EnumBuilder whose underlying type is Integer. The registration uses
 * literal values, so the constants and the registered values must be kept in step by hand.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.page;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PageLayout extends EnumBase {
    /**
     * The private constructor means no instances are made; only the static members are used.
     */
    private PageLayout() {
    }

    public static final int OnePage = 0;
    public static final int OneColumn = 1;
    public static final int TwoPageL = 2;
    public static final int TwoColumnL = 3;
    public static final int TwoPageR = 4;
    public static final int TwoColumnR = 5;

    static {
        register(new EnumBuilder(PageLayout.class, Integer.class) {
            {
                addValue("OnePage", 0L);
                addValue("OneColumn", 1L);
                addValue("TwoPageL", 2L);
                addValue("TwoColumnL", 3L);
                addValue("TwoPageR", 4L);
                addValue("TwoColumnR", 5L);
            }
        });
    }
}
