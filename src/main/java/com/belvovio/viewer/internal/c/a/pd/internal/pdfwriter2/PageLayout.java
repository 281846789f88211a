package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Represents the page layout to be used when a PDF file is displayed.
 */
public final class PageLayout extends EnumBase {
    /**
     * Display one page at a time.
     */
    public static final int SINGLE_PAGE = 0;
    /**
     * Display the pages in one column.
     */
    public static final int ONE_COLUMN = 1;
    /**
     * Display the pages in two columns, with odd-numbered pages on the left
     */
    public static final int TWO_COLUMN_LEFT = 2;
    /**
     * Display the pages in two columns, with odd-numbered pages on the right
     */
    public static final int TWO_COLUMN_RIGHT = 3;
    /**
     * Display the pages two at a time, with odd-numbered pages on the left
     */
    public static final int TWO_PAGE_LEFT = 4;
    /**
     * Display the pages two at a time, with odd-numbered pages on the right
     */
    public static final int TWO_PAGE_RIGHT = 5;

    static {
        // The registered names follow the PDF /PageLayout names and must keep the same numbers as
        // the constants.
        EnumBase.register(new EnumBase.Logic(PageLayout.class, Integer.class) {
            {
                addValue("SinglePage", 0L);
                addValue("OneColumn", 1L);
                addValue("TwoColumnLeft", 2L);
                addValue("TwoColumnRight", 3L);
                addValue("TwoPageLeft", 4L);
                addValue("TwoPageRight", 5L);
            }
        });
    }

    /**
     * No instances are created. Layouts are passed around as plain ints.
     */
    private PageLayout() {
    }
}
