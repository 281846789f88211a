/*
 * Defines the page layout values 0 to 5 as int constants and registers a name for each with
 * EnumBase when the class is initialized. The builder passes literal longs, so they must be kept
 * equal to the fields above.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

public final class PageLayout extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{

    private PageLayout()
    {
    }

    public static final int SINGLE_PAGE = 0;
    public static final int ONE_COLUMN = 1;
    public static final int TWO_COLUMN_LEFT = 2;
    public static final int TWO_COLUMN_RIGHT = 3;
    public static final int TWO_PAGE_LEFT = 4;
    public static final int TWO_PAGE_RIGHT = 5;

    static
    {
        // Runs once at class initialization, so the names exist in EnumBase only after PageLayout
        // is loaded.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new PageLayout.LayoutBuilder());
    }

    private static final class LayoutBuilder extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
    {

        LayoutBuilder()
        {
            super(PageLayout.class, java.lang.Integer.class);
            addConstant("SinglePage", 0L);
            addConstant("OneColumn", 1L);
            addConstant("TwoColumnLeft", 2L);
            addConstant("TwoColumnRight", 3L);
            addConstant("TwoPageLeft", 4L);
            addConstant("TwoPageRight", 5L);
        }
    }

}
