/*
 * Writes a viewer-preferences dictionary as its own PDF object, emitting only entries that differ
 * from defaults. The four page-box codes default to 1 and appear only when changed, with names
 * from PdfNameLookup. Boolean options appear only when true. The non-full-screen page mode needs
 * both the flag from setNonFullScreenEnabled and a mode other than 0.
 */
package com.belvovio.viewer.internal.pdf.content2;

public class ViewerPreferences extends PdfObject
{
    /**
     * Page-box code written under /PrintClip when it differs from 1.
     */
    private int nonFullScreenEnabled = 1;
    private int printArea = 1;
    private int viewClip = 1;
    private int viewArea = 1;
    private int nonFullScreenPageMode = 0;
    private boolean nonFullScreenEnabledFlag = false;
    private boolean displayDocTitle = false;
    private boolean centerWindow = false;
    private boolean fitWindow = false;
    private boolean hideWindowUi = false;
    private boolean hideMenubar = false;
    private boolean hideToolbar = false;

    public ViewerPreferences(PdfContext context)
    {
        super(context);
    }

    public void setNonFullScreenEnabled(boolean value)
    {
        this.nonFullScreenEnabledFlag = value;
    }

    @Override
    public void write(PdfWriter writer)
    {
        writer.beginObject(this);
        writer.beginDict();

        // Pairs are written back to back with no separator: each name starts with '/', which ends
        // the previous token.
        if (this.nonFullScreenEnabled != 1)
            writer.writeNameValue("/PrintClip", PdfNameLookup.getPageBoxName(this.nonFullScreenEnabled));

        if (this.printArea != 1)
            writer.writeNameValue("/PrintArea", PdfNameLookup.getPageBoxName(this.printArea));

        if (this.viewClip != 1)
            writer.writeNameValue("/ViewClip", PdfNameLookup.getPageBoxName(this.viewClip));

        if (this.viewArea != 1)
            writer.writeNameValue("/ViewArea", PdfNameLookup.getPageBoxName(this.viewArea));

        // Both conditions are needed: the setter alone writes nothing while the mode is still 0.
        if (this.nonFullScreenEnabledFlag && this.nonFullScreenPageMode != 0)
            writer.writeNameValue("/NonFullScreenPageMode", PdfNameLookup.getPageModeName(this.nonFullScreenPageMode));

        if (this.displayDocTitle)
            writer.writeNameBool("/DisplayDocTitle", this.displayDocTitle);

        if (this.centerWindow)
            writer.writeNameBool("/CenterWindow", this.centerWindow);

        if (this.fitWindow)
            writer.writeNameBool("/FitWindow", this.fitWindow);

        if (this.hideWindowUi)
            writer.writeNameBool("/HideWindowUI", this.hideWindowUi);

        if (this.hideMenubar)
            writer.writeNameBool("/HideMenubar", this.hideMenubar);

        if (this.hideToolbar)
            writer.writeNameBool("/HideToolbar", this.hideToolbar);
        // endDict comes before endObject so the dictionary closes inside the object's bounds.
        writer.endDict();
        writer.endObject();
    }
}
