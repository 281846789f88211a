/*
 * Writes a page tree node as one indirect object. It is a /Pages dictionary whose /Count is the
 * number of references added through addKid, followed by the /Kids array and an inline /Resources
 * dictionary from its ResourceFactory.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

class PageTreeNode extends PdfObject
{

    private final PdfKidsArray kids = new PdfKidsArray();
    private final ResourceFactory resources;

    PageTreeNode(PageContext context)
    {
        super(context);
        resources = new ResourceFactory(context);
    }

    void addKid(java.lang.String ref)
    {
        kids.addItem(ref);
    }

    @Override
    public void write(PdfWriter writer)
    {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Pages");
        writer.writeEntry("/Count", kids.size());
        writer.write("/Kids");
        kids.writeTo(writer);
        writer.write("/Resources");
        writer.beginDictionary();
        resources.write(writer);
        writer.endDictionary();
        writer.endDictionary();
        writer.endObject();
        // Resource objects are written after endObject so they appear as separate objects, not
        // inside this node.
        resources.writeObjects(writer);
    }

    int getKidCount()
    {
        return kids.size();
    }

    public ResourceFactory getResources()
    {
        return resources;
    }
}
