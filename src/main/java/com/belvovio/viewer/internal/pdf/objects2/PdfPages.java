/*
 * Writes a /Pages dictionary whose /Kids list and /Count come from the references added through
 * addKid, with a resource dictionary written inline. getPageCount reports the number of kids added
 * so far.
 */
package com.belvovio.viewer.internal.pdf.objects2;

public class PdfPages extends PdfObject {
    private final PdfResources resources;
    private final StringListWriter kids = new StringListWriter();

    PdfPages(PdfWriteContext writer) {
        super(writer);
        this.resources = new PdfResources(writer);
    }

    void addKid(String arg) {
        this.kids.addItem(arg);
    }

    @Override
    public void write3(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeEntry("/Type", "/Pages");
        writer.writeIntEntry("/Count", this.kids.size());

        writer.writeRaw("/Kids");
        this.kids.writeTo(writer);

        writer.writeRaw("/Resources");
        writer.beginDictionary();
        this.resources.writeAll(writer);
        writer.endDictionary();

        writer.endDictionary();

        writer.endObject();

        // writeResources runs only after endObject, so whatever it writes follows the pages object
        // instead of landing inside it.
        this.resources.writeResources(writer);
    }

    public int getPageCount() {
        return this.kids.size();
    }

    public PdfResources getResources() {
        return this.resources;
    }
}
