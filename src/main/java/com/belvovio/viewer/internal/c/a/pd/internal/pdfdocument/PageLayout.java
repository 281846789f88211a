package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/// <summary>
/// Determines the page layout used when the document is opened.
/// </summary>
public final class PageLayout extends EnumBase {
    /// <summary>
    /// Display one page at a time.
    /// </summary>
    public static final int SINGLE_PAGE = 0;
    /// <summary>
    /// Display the pages in one column.
    /// </summary>
    public static final int ONE_COLUMN = 1;
    /// <summary>
    /// Display the pages in two columns, with odd-numbered pages on the left
    /// </summary>
    public static final int TWO_COLUMN_LEFT = 2;
    /// <summary>
    /// Display the pages in two columns, with odd-numbered pages on the right
    /// </summary>
    public static final int TWO_COLUMN_RIGHT = 3;
    /// <summary>
    /// Display the pages two at a time, with odd-numbered pages on the left.
    /// </summary>
    public static final int TWO_PAGE_LEFT = 4;
    /// <summary>
    /// Display the pages two at a time, with odd-numbered pages on the right.
    /// </summary>
    public static final int TWO_PAGE_RIGHT = 5;

    static {
        // The names are the PDF /PageLayout values. PdfSaveOptions defaults to 2, which is
        // TWO_COLUMN_LEFT.
        EnumBase.register(new EnumBase.EnumBuilder(PageLayout.class, Integer.class) {{
            addValue("SinglePage", SINGLE_PAGE);
            addValue("OneColumn", ONE_COLUMN);
            addValue("TwoColumnLeft", TWO_COLUMN_LEFT);
            addValue("TwoColumnRight", TWO_COLUMN_RIGHT);
            addValue("TwoPageLeft", TWO_PAGE_LEFT);
            addValue("TwoPageRight", TWO_PAGE_RIGHT);
        }});
    }

    /**
     * Only a holder of int constants; never instantiated.
     */
    private PageLayout() {
    }

}
