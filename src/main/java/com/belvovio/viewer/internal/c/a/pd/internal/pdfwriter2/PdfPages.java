/*
 * Collects the pages of a document and writes them as one PDF page-tree node that carries a shared
 * resource dictionary. addPage keeps each page's reference and size in two lists filled in step.
 * write emits the /Pages dictionary with /Count and /Kids taken from the page list, fills
 * /Resources with the name tables of the owned PdfResources, closes the object, and then writes
 * the resource objects after it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PdfPages extends PdfObject {
    private final GenericList<SizeF2> pageEntries = new GenericList<SizeF2>();
    private final PdfResources resources;
    private final PageList pageList = new PageList();

    /**
     * Initializes a new instance of the {@link PdfPages} class.
     *
     * @param document The document.
     */
    public PdfPages(PdfContext document) {
        super(document);
        this.resources = new PdfResources(document);
    }

    public GenericList<SizeF2> getPageEntries() {
        return this.pageEntries;
    }

    /**
     * Both lists grow together, so entry i of getPageEntries belongs to the i-th reference in the
     * page list.
     */
    public void addPage(String pageRef, SizeF2 pageSizeF2) {
        this.pageEntries.addItem(pageSizeF2.copy());
        this.pageList.addItem(pageRef);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/Pages");
        writer.writeNameInt("/Count", this.pageList.size());
        writer.writeRaw("/Kids");
        this.pageList.write(writer);
        writer.writeRaw("/Resources");
        writer.beginDictionary();
        this.resources.writeResourceKinds(writer);
        writer.endDictionary();
        writer.endDictionary();
        writer.endObject();
        // The resource objects come after endObject because each is its own indirect object, and
        // PDF does not allow one to nest inside the /Pages object.
        this.resources.writeResources(writer);
    }

    public int getPageCount() {
        return this.pageList.size();
    }

    public PdfResources getResources() {
        return this.resources;
    }

    public PageList getPageList() {
        return this.pageList;
    }
}
