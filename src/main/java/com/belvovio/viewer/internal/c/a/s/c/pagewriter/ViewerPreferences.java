/*
 * Writes a viewer preferences dictionary that contains only entries differing from their defaults.
 * The four box settings are written when not 1, and the page mode after full screen only when its
 * flag is on and the mode is non-zero. Each boolean flag is written only when true.
 */
package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

public class ViewerPreferences extends PdfObject {
    /**
     * Box setting codes, turned into names by PdfNameValues.getBoxName. A value of 1 is treated as
     * the default and left out.
     */
    private int printClip = 1;
    private int printArea = 1;
    private int viewClip = 1;
    private int viewArea = 1;
    private int nonFullScreenPageMode = 0;
    private boolean useNonFullScreenMode = false;
    private boolean displayDocTitle = false;
    private boolean centerWindow = false;
    private boolean fitWindow = false;
    private boolean hideWindowUI = false;
    private boolean hideMenubar = false;
    private boolean hideToolbar = false;

    public ViewerPreferences(PageContext owner
    ) {
        super(owner);
    }

    /// <summary>
    /// Specifies whether the title of the document will be displayed on the title bar.
    /// </summary>
    public final void setDisplayDocTitle(boolean value) {
        displayDocTitle = value;
    }

    /// <summary>
    /// For full screen mode only.
    /// Specifies whether the document should be shown in non-full screen mode, after leaving full screen mode.
    /// </summary>
    public final void setUseNonFullScreenMode(boolean value) {
        useNonFullScreenMode = value;
    }

    @Override
    public void writeTo(PdfDocumentWriter document) {
        document.writeObjectStart(this);
        document.writeDictStart();
        if (printClip != 1) {
            document.writeEntry("/PrintClip", PdfNameValues.getBoxName(printClip));
        }
        if (printArea != 1) {
            document.writeEntry("/PrintArea", PdfNameValues.getBoxName(printArea));
        }
        if (viewClip != 1) {
            document.writeEntry("/ViewClip", PdfNameValues.getBoxName(viewClip));
        }
        if (viewArea != 1) {
            document.writeEntry("/ViewArea", PdfNameValues.getBoxName(viewArea));
        }
        // Both the flag and a non-zero mode are needed; setting only one writes no entry.
        if (useNonFullScreenMode && (nonFullScreenPageMode != 0)) {
            document.writeEntry("/NonFullScreenPageMode", PdfNameValues.getPageModeName(nonFullScreenPageMode));
        }
        if (displayDocTitle) {
            document.writeBooleanEntry("/DisplayDocTitle", displayDocTitle);
        }
        if (centerWindow) {
            document.writeBooleanEntry("/CenterWindow", centerWindow);
        }
        if (fitWindow) {
            document.writeBooleanEntry("/FitWindow", fitWindow);
        }
        if (hideWindowUI) {
            document.writeBooleanEntry("/HideWindowUI", hideWindowUI);
        }
        if (hideMenubar) {
            document.writeBooleanEntry("/HideMenubar", hideMenubar);
        }
        if (hideToolbar) {
            document.writeBooleanEntry("/HideToolbar", hideToolbar);
        }
        document.writeDictEnd();
        document.writeObjectEnd();
    }
}
