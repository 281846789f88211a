/*
 * Writes a viewer preferences dictionary as one indirect PDF object, emitting only the entries
 * whose fields differ from their initial values. The fields start at those initial values, and the
 * class's only setter changes nonFullScreenEnabled, which gates the non-full-screen page mode
 * entry.
 */
package com.belvovio.viewer.internal.pdf.objects2;

/**
 * Writes a viewer preferences dictionary into PDF content.
 */
public class ViewerPreferencesWriter extends PdfObject {

    /**
     * The four box fields hold codes passed to PdfNameTables.getBoxName; the value 1 is treated as
     * the default and never written.
     */
    private int printClip = 1;
    private int printArea = 1;
    private int viewClip = 1;
    private int viewArea = 1;
    /**
     * Mode 0 is never written, and any mode is considered only while nonFullScreenEnabled is true.
     */
    private int nonFullScreenPageMode = 0;
    private boolean nonFullScreenEnabled = false;
    private boolean displayDocTitle = false;
    private boolean centerWindow = false;
    private boolean fitWindow = false;
    private boolean hideWindowUI = false;
    private boolean hideMenubar = false;
    private boolean hideToolbar = false;

    /** Creates new instance of the viewer preferences dictionary.

     * @param document  Owner document. */
    ViewerPreferencesWriter(PdfWriteContext document) {
        super(document);
    }

    /**
     * Enabling alone adds nothing while nonFullScreenPageMode is still 0.
     */
    void setNonFullScreenEnabled(boolean val) {
        this.nonFullScreenEnabled = val;
    }

    /**
     * Writes the PDF object to the PdfObjectWriter.
     */
    @Override
    public void write3(PdfObjectWriter writer) {
        // The object and dictionary are opened here and closed in reverse order at the end, so
        // every entry lands inside this one object.
        writer.beginObject(this);
        writer.beginDictionary();

        if (this.printClip != 1) {
            writer.writeValueEntry("/PrintClip", PdfNameTables.getBoxName(this.printClip));
        }

        if (this.printArea != 1) {
            writer.writeValueEntry("/PrintArea", PdfNameTables.getBoxName(this.printArea));
        }

        if (this.viewClip != 1) {
            writer.writeValueEntry("/ViewClip", PdfNameTables.getBoxName(this.viewClip));
        }

        if (this.viewArea != 1) {
            writer.writeValueEntry("/ViewArea", PdfNameTables.getBoxName(this.viewArea));
        }

        // Both checks must pass: for example, enabled true with mode 0 writes no entry.
        if (this.nonFullScreenEnabled) {
            if (this.nonFullScreenPageMode != 0) {
                writer.writeValueEntry("/NonFullScreenPageMode", PdfNameTables.getViewerPreferenceName(this.nonFullScreenPageMode));
            }
        }

        // Each boolean flag is written only when true; a false flag leaves its key out of the
        // dictionary.
        if (this.displayDocTitle) {
            writer.writeEntry("/DisplayDocTitle", this.displayDocTitle);
        }

        if (this.centerWindow) {
            writer.writeEntry("/CenterWindow", this.centerWindow);
        }

        if (this.fitWindow) {
            writer.writeEntry("/FitWindow", this.fitWindow);
        }

        if (this.hideWindowUI) {
            writer.writeEntry("/HideWindowUI", this.hideWindowUI);
        }

        if (this.hideMenubar) {
            writer.writeEntry("/HideMenubar", this.hideMenubar);
        }

        if (this.hideToolbar) {
            writer.writeEntry("/HideToolbar", this.hideToolbar);
        }

        writer.endDictionary();
        writer.endObject();
    }
}
