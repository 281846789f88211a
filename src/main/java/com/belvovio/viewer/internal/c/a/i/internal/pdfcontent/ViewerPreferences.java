/*
 * Holds the viewer preference settings of a PDF document and writes them as one dictionary object.
 * Four box settings, a non-full-screen page mode and six window and UI flags each have a default.
 * write emits only the entries whose value differs from that default, so an untouched instance
 * writes an empty dictionary. PdfNameTables turns box and page-mode numbers into PDF names, and
 * the page mode is written only when a separate set flag is also true.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;

public class ViewerPreferences extends PdfObject
{
    /* BoxType */
    private int printClip = DEFAULT_VALUE;
    private int printArea = DEFAULT_VALUE;
    private int viewClip = DEFAULT_VALUE;
    private int viewArea = DEFAULT_VALUE;

    /**
     * Starts at DEFAULT_PAGE_MODE (0), and write ignores it until nonFullScreenPageModeSet is
     * true.
     */
    private int nonFullScreenPageMode = DEFAULT_PAGE_MODE;
    private boolean nonFullScreenPageModeSet = false;

    /**
     * All six flags start false, so write emits each one only after it is set to true.
     */
    private boolean displayDocTitle = DEFAULT_FLAG;
    private boolean centerWindow = DEFAULT_FLAG;
    private boolean fitWindow = DEFAULT_FLAG;
    private boolean hideWindowUi = DEFAULT_FLAG;
    private boolean hideMenubar = DEFAULT_FLAG;
    private boolean hideToolbar = DEFAULT_FLAG;

    ViewerPreferences(final PdfContext context)
    {
        super(context);
    }

    public boolean isHideToolbar()
    {
        return hideToolbar;
    }

    public void setHideToolbar(final boolean hideToolbar)
    {
        this.hideToolbar = hideToolbar;
    }

    public boolean isHideMenubar()
    {
        return hideMenubar;
    }

    public void setHideMenubar(final boolean hideMenubar)
    {
        this.hideMenubar = hideMenubar;
    }

    public boolean isHideWindowUi()
    {
        return hideWindowUi;
    }

    public void setHideWindowUi(final boolean hideWindowUi)
    {
        this.hideWindowUi = hideWindowUi;
    }

    public boolean isFitWindow()
    {
        return fitWindow;
    }

    public void setFitWindow(final boolean fitWindow)
    {
        this.fitWindow = fitWindow;
    }

    public boolean isCenterWindow()
    {
        return centerWindow;
    }

    public void setCenterWindow(final boolean centerWindow)
    {
        this.centerWindow = centerWindow;
    }

    public boolean isDisplayDocTitle()
    {
        return displayDocTitle;
    }

    public void setDisplayDocTitle(final boolean displayDocTitle)
    {
        this.displayDocTitle = displayDocTitle;
    }

    public int getNonFullScreenPageMode()
    {
        return nonFullScreenPageMode;
    }

    /**
     * Accepts only 0, 1, 2 and 4 and throws ArgumentOutOfRangeException for any other value,
     * leaving the field unchanged. It does not set nonFullScreenPageModeSet, so
     * setNonFullScreenPageModeSet(true) is also needed before the value is written.
     */
    public void setNonFullScreenPageMode(final int nonFullScreenPageMode)
    {
        switch (nonFullScreenPageMode)
        {
            case 0:
            case 1:
            case 2:
            case 4:
                this.nonFullScreenPageMode = nonFullScreenPageMode;
                break;

            default:
                throw new ArgumentOutOfRangeException("Please report exception. Invalid PdfPageModeType value.");
        }
    }

    boolean isNonFullScreenPageModeSet()
    {
        return nonFullScreenPageModeSet;
    }

    void setNonFullScreenPageModeSet(final boolean nonFullScreenPageModeSet)
    {
        this.nonFullScreenPageModeSet = nonFullScreenPageModeSet;
    }

    public int getViewArea()
    {
        return viewArea;
    }

    /**
     * Stores any int without a check; write turns it into a box name through
     * PdfNameTables.getBoxName.
     */
    public void setViewArea(final int viewArea)
    {
        this.viewArea = viewArea;
    }

    public int getViewClip()
    {
        return viewClip;
    }

    public void setViewClip(final int viewClip)
    {
        this.viewClip = viewClip;
    }

    public int getPrintArea()
    {
        return printArea;
    }

    public void setPrintArea(final int printArea)
    {
        this.printArea = printArea;
    }

    public int getPrintClip()
    {
        return printClip;
    }

    public void setPrintClip(final int printClip)
    {
        this.printClip = printClip;
    }


    /**
     * Opens the object and then the dictionary, writes the non-default entries, and closes them in
     * reverse order.
     */
    @Override
    public void write(final PdfWriter2 writer)
    {
        writer.beginObject(this);
        writer.writeDictStart();
        {
            // Box entries equal to DEFAULT_VALUE are skipped, so setting a box to 1 gives the same
            // output as never setting it.
            if (this.printClip != DEFAULT_VALUE)
                writer.writeKeyValue("/PrintClip", PdfNameTables.getBoxName(this.printClip));

            if (this.printArea != DEFAULT_VALUE)
                writer.writeKeyValue("/PrintArea", PdfNameTables.getBoxName(this.printArea));

            if (this.viewClip != DEFAULT_VALUE)
                writer.writeKeyValue("/ViewClip", PdfNameTables.getBoxName(this.viewClip));

            if (this.viewArea != DEFAULT_VALUE)
                writer.writeKeyValue("/ViewArea", PdfNameTables.getBoxName(this.viewArea));

            // Both conditions are needed: mode 2 with the set flag false writes nothing, and mode
            // 0 with the flag true also writes nothing.
            if (this.nonFullScreenPageModeSet && this.nonFullScreenPageMode != DEFAULT_PAGE_MODE)
                writer.writeKeyValue("/NonFullScreenPageMode", PdfNameTables.getPageModeName(this.nonFullScreenPageMode));

            // Because DEFAULT_FLAG is false, this writes only a true value.
            if (this.displayDocTitle != DEFAULT_FLAG)
                writer.writeKeyValue("/DisplayDocTitle", this.displayDocTitle);

            if (this.centerWindow != DEFAULT_FLAG)
                writer.writeKeyValue("/CenterWindow", this.centerWindow);

            if (this.fitWindow != DEFAULT_FLAG)
                writer.writeKeyValue("/FitWindow", this.fitWindow);

            if (this.hideWindowUi != DEFAULT_FLAG)
                writer.writeKeyValue("/HideWindowUI", this.hideWindowUi);

            if (this.hideMenubar != DEFAULT_FLAG)
                writer.writeKeyValue("/HideMenubar", this.hideMenubar);

            if (this.hideToolbar != DEFAULT_FLAG)
                writer.writeKeyValue("/HideToolbar", this.hideToolbar);
        }
        writer.writeDictEnd();
        writer.endObject();
    }


    /**
     * Default shared by the four box settings; a box equal to it is left out of the output.
     */
    private static final int DEFAULT_VALUE = 1;

    /**
     * Page mode 0 is treated as the default and is never written.
     */
    private static final int DEFAULT_PAGE_MODE = 0;

    private static final boolean DEFAULT_FLAG = false;
}
