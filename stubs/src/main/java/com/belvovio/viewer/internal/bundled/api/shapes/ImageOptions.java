// Stand-in for an absent class of the bundled engine: options of rendering spreadsheet pages (one page per sheet, text overflow, default font).
package com.belvovio.viewer.internal.bundled.api.shapes;

/**
 * Options of rendering spreadsheet pages.
 */
public class ImageOptions
{
    private boolean onePagePerSheet;
    private int textCrossType;
    private String defaultFont;
    private boolean checkWorkbookDefaultFont = true;

    /**
     * Creates options.
     */
    public ImageOptions()
    {
    }

    /** Sets whether each sheet is rendered on one page. */
    public void setOnePagePerSheet(final boolean value)
    {
        this.onePagePerSheet = value;
    }

    /** Gets whether each sheet is rendered on one page. */
    public boolean isOnePagePerSheet()
    {
        return this.onePagePerSheet;
    }

    /** Sets how text overflows its cell: 1 default, 3 overlay, 4 hide. */
    public void setTextCrossType(final int value)
    {
        this.textCrossType = value;
    }

    /** Sets the default font name. */
    public void setDefaultFont(final String value)
    {
        this.defaultFont = value;
    }

    /** Sets whether the workbook's own default font is checked first. */
    public void setCheckWorkbookDefaultFont(final boolean value)
    {
        this.checkWorkbookDefaultFont = value;
    }
}
