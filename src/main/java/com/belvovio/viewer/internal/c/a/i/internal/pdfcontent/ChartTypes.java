/*
 * Collects page references and writes them as a PDF /Pages node. Its /Count is the number of kids
 * added through addKid, and its /Resources dictionary is filled by the owned ResourceManager.
 * write emits this node first and then the resource objects.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

class ChartTypes extends PdfObject {
    private final ResourceManager resources;
    private final GeometrySpec kids = new GeometrySpec();


    ChartTypes(PdfContext context) {
        super(context);
        resources = new ResourceManager(context);
    }


    void addKid(String page) {
        kids.addItem(page);
    }


    @Override
    public void write(PdfWriter2 writer) {
        writer.beginObject(this);


        writer.beginDictionary();
        writer.writeEntry("/Type", "/Pages");


        writer.writeEntry("/Count", kids.size());
        writer.writeKey("/Kids");
        kids.write(writer);


        writer.writeKey("/Resources");
        writer.beginDictionary();
        resources.writeResources(writer);
        writer.endDictionary();


        writer.endDictionary();
        writer.endObject();
        // Resource objects are written after endObject, so they follow this node instead of being
        // nested inside it.
        resources.writeAllResources(writer);
    }


    int kidCount() {
        return kids.size();
    }


    public ResourceManager getResources() {
        return resources;
    }
}
