/*
 * Writes the page tree's /Pages dictionary, with the kid references added through addKid, a /Count
 * equal to their number, and one shared resource dictionary inline. The resource objects
 * themselves are written after this object is closed.
 */
package com.belvovio.viewer.internal.pdf.content2;

public class PdfPageTree extends PdfObject
{
    private final PageResources resources;
    private final PdfArray kids = new PdfArray();

    public PdfPageTree(PdfContext context)
    {
        super(context);
        this.resources = new PageResources(context);
    }

    public void addKid(String value)
    {
        this.kids.add(value);
    }

    @Override
    public void writeObject(PdfWriter writer)
    {
        writer.beginObject(this);
        writer.beginDict();
        writer.writeNameValue("/Type", "/Pages");
        // The count is the number of kid strings added, so every kid must be added before
        // writeObject.
        writer.writeNameInt("/Count", this.kids.size());

        writer.writeString("/Kids");
        kids.writeTo(writer);

        writer.writeString("/Resources");
        writer.beginDict();
        this.resources.writeResourceDictionaries(writer);
        writer.endDict();

        writer.endDict();
        writer.endObject();

        // Written after endObject because PDF objects cannot be nested inside one another.
        this.resources.writeResourceObjects(writer);
    }

    public int getKidCount()
    {
        return this.kids.size();
    }

    public PageResources getResources() { return this.resources; }
}
