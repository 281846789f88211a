/*
 * Defines the page layout choices as int constants 0 to 5. The static initializer registers their
 * names, which match the PDF /PageLayout names, through an Info descriptor, each with the same
 * value as its constant. The private constructor keeps the class a holder of constants that cannot
 * be instantiated from outside.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PageLayout extends EnumBase {
    public static final int SINGLE_PAGE = 0;
    public static final int ONE_COLUMN = 1;
    public static final int TWO_COLUMN_LEFT = 2;
    public static final int TWO_COLUMN_RIGHT = 3;
    public static final int TWO_PAGE_LEFT = 4;
    public static final int TWO_PAGE_RIGHT = 5;

    static {
        register(new Info());
    }

    private PageLayout() {

    }

    private static final class Info extends PlainEnumInfo {
        Info() {
            super(PageLayout.class, Integer.class);
            addConstant("SinglePage", (long) 0);
            addConstant("OneColumn", (long) 1);
            addConstant("TwoColumnLeft", (long) 2);
            addConstant("TwoColumnRight", (long) 3);
            addConstant("TwoPageLeft", (long) 4);
            addConstant("TwoPageRight", (long) 5);
        }
    }
}
