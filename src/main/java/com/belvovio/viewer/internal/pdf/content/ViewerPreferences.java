package com.belvovio.viewer.internal.pdf.content;

public class ViewerPreferences extends PdfObject {

    private boolean displayTitle = false;

    public ViewerPreferences(PdfDocument document) {
        super(document);
    }

    @Override
    public void writeTo(PdfWriter writer) throws Exception {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.write("/DisplayDocTitle", (displayTitle ? "true" : "false"));
        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Sets the value written as "/DisplayDocTitle" ("true" or "false").
     *
     * @param displayTitle whether the document title is displayed
     */
    public void setDisplayTitle(boolean displayTitle) {
        this.displayTitle = displayTitle;
    }
}
