/*
 * Holds viewer display settings and writes them as a PDF viewer-preferences dictionary. write
 * emits only values that differ from the defaults. The four box settings are written when they are
 * not 1. The non-full-screen page mode is written only when it is enabled and not 0. Each boolean
 * flag is written only when true. A new instance therefore writes an empty dictionary.
 * PdfNameTable turns the box and page-mode integers into PDF names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

public class PdfViewerPreferences extends PdfObject {

    /**
     * The fields start at these constants, and write compares against them to decide what to leave
     * out. Changing a constant changes both the starting value and what counts as default.
     */
    private final static int defaultClip = 1;
    private final static int defaultPageMode = 0;
    private final static boolean defaultFlag = false;

    /**
     * All four box settings share the default of 1. Their setters accept any int, and a value
     * other than 1 is passed to PdfNameTable.getBoxName only when write runs.
     */
    private int printClip = defaultClip;
    private int printArea = defaultClip;
    private int viewClip = defaultClip;
    private int viewArea = defaultClip;
    private int nonFullScreenPageMode = defaultPageMode;
    private boolean nonFullScreenPageModeEnabled = defaultFlag;
    private boolean displayDocTitle = defaultFlag;
    private boolean centerWindow = defaultFlag;
    private boolean fitWindow = defaultFlag;
    private boolean hideWindowUI = defaultFlag;
    private boolean hideMenubar = defaultFlag;
    private boolean hideToolbar = defaultFlag;

    public PdfViewerPreferences(PdfContext document) {
        super(document);
    }

    public boolean isHideToolbar() {
        return this.hideToolbar;
    }

    public void setHideToolbar(boolean value) {
        this.hideToolbar = value;
    }

    public boolean isHideMenubar() {
        return this.hideMenubar;
    }

    public void setHideMenubar(boolean value) {
        this.hideMenubar = value;
    }

    public boolean isHideWindowUI() {
        return this.hideWindowUI;
    }

    public void setHideWindowUI(boolean value) {
        this.hideWindowUI = value;
    }

    public boolean isFitWindow() {
        return this.fitWindow;
    }

    public void setFitWindow(boolean value) {
        this.fitWindow = value;
    }

    public boolean isCenterWindow() {
        return this.centerWindow;
    }

    public void setCenterWindow(boolean value) {
        this.centerWindow = value;
    }

    public boolean isDisplayDocTitle() {
        return this.displayDocTitle;
    }

    public void setDisplayDocTitle(boolean value) {
        this.displayDocTitle = value;
    }

    public int getNonFullScreenPageMode() {
        return this.nonFullScreenPageMode;
    }

    /**
     * Only 0, 1, 2 and 4 are accepted. Any other value throws and leaves the field unchanged. A
     * stored value is written only if nonFullScreenPageModeEnabled is also true.
     */
    public void setNonFullScreenPageMode(int value) {
        switch (value) {
            case 0:
            case 1:
            case 2:
            case 4:
                this.nonFullScreenPageMode = value;
                break;
            default:
                throw new ArgumentOutOfRangeException2(
                        "Please report exception. Invalid PdfPageModeType value.");
        }
    }

    public boolean isNonFullScreenPageModeEnabled() {
        return this.nonFullScreenPageModeEnabled;
    }

    /**
     * This flag gates the page-mode entry in write. Setting the mode without it produces no
     * output.
     */
    public void setNonFullScreenPageModeEnabled(boolean value) {
        this.nonFullScreenPageModeEnabled = value;
    }

    public int getViewArea() {
        return this.viewArea;
    }

    public void setViewArea(int value) {
        this.viewArea = value;
    }

    public int getViewClip() {
        return this.viewClip;
    }

    public void setViewClip(int value) {
        this.viewClip = value;
    }

    public int getPrintArea() {
        return this.printArea;
    }

    public void setPrintArea(int value) {
        this.printArea = value;
    }

    public int getPrintClip() {
        return this.printClip;
    }

    public void setPrintClip(int value) {
        this.printClip = value;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();

        // Any box value other than 1 is written, so 1 can never appear explicitly in the output.
        if (printClip != defaultClip)
            writer.writeNameValue("/PrintClip", PdfNameTable.getBoxName(printClip));

        if (printArea != defaultClip)
            writer.writeNameValue("/PrintArea", PdfNameTable.getBoxName(printArea));

        if (viewClip != defaultClip)
            writer.writeNameValue("/ViewClip", PdfNameTable.getBoxName(viewClip));

        if (viewArea != defaultClip)
            writer.writeNameValue("/ViewArea", PdfNameTable.getBoxName(viewArea));

        // Both conditions must hold. With the flag on and mode 2, the entry is written. With mode
        // 2 and the flag off, or the flag on and mode 0, nothing is written.
        if (nonFullScreenPageModeEnabled && nonFullScreenPageMode != defaultPageMode)
            writer
                    .writeNameValue("/NonFullScreenPageMode", PdfNameTable.getPageMode(nonFullScreenPageMode));

        // Each flag is written only when true, so the value written is always true. False is
        // omitted because it matches the default.
        if (displayDocTitle)
            writer.writeNameBool("/DisplayDocTitle", displayDocTitle);

        if (centerWindow)
            writer.writeNameBool("/CenterWindow", centerWindow);

        if (fitWindow)
            writer.writeNameBool("/FitWindow", fitWindow);

        if (hideWindowUI)
            writer.writeNameBool("/HideWindowUI", hideWindowUI);

        if (hideMenubar)
            writer.writeNameBool("/HideMenubar", hideMenubar);

        if (hideToolbar)
            writer.writeNameBool("/HideToolbar", hideToolbar);

        writer.endDictionary();
        // The object is closed straight after the dictionary, because this class has no child
        // objects to write afterwards.
        writer.endObject();
    }
}
