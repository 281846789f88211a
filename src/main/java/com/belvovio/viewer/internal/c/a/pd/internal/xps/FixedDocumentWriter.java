/*
 * Writes a fixed-document package page by page and records which bookmarks have been emitted. The
 * constructor opens the root element at once. Callers then pair beginPage and endPage for each
 * page, emit bookmarks between those calls, and end with finish, which closes the package writer
 * and then writes the cached parts to disk.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xps;

import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter.PdfNumericWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter.XpsPageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextFormat;

public class FixedDocumentWriter {
    private final PdfNumericWriter packageWriter;
    private final ResourcePartWriter partNames;
    private final GenericList<String> writtenResources = new GenericList<String>();
    private XpsPageWriter pageWriter;
    /**
     * One-based number handed to each new page writer and advanced in endPage.
     */
    private int pageIndex = 1;

    public FixedDocumentWriter(Stream stream, String partPrefix, String packagePath) {
        this.packageWriter = new PdfNumericWriter(stream, true);
        this.partNames = new ResourcePartWriter(partPrefix, packagePath);
        this.initDocument();
    }

    /**
     * Closes the package writer first; the part cache then writes its font and resource files.
     */
    public void finish() {
        this.packageWriter.close();
        this.partNames.clear();
    }

    /**
     * Each page gets a fresh page writer that shares the part cache; until the first call,
     * getPageWriter returns null.
     */
    public void beginPage(float width, float height) {
        this.packageWriter.writeStartElement("PageContent");
        this.pageWriter = new XpsPageWriter(this.partNames, this.packageWriter, false);
        this.pageWriter.beginPage(this.pageIndex, width, height);
    }

    public void endPage() {
        this.pageWriter.endPage();
        this.packageWriter.writeEndElement();
        ++this.pageIndex;
    }

    /**
     * Bookmarks are keyed by name across the whole document, so a repeated name writes one start
     * point, at the top of its first occurrence. A page must have been begun first, because the
     * start point goes through the current page writer.
     */
    public void writeResource(Bookmark bookmark) {
        if (!this.writtenResources.contains(bookmark.getName())) {
            this.pageWriter.writeStartPoint(this.partNames.getBookmarkName(bookmark.getName()), bookmark.getLocation().getTop());
            this.writtenResources.addItem(bookmark.getName());
        }
    }

    private void initDocument() {
        this.packageWriter.writeRootElement("FixedDocument");
        this.packageWriter.writeAttribute("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
    }

    public XpsPageWriter getPageWriter() {
        return this.pageWriter;
    }

    public TextFormat getPackage() {
        return this.partNames.getOptions();
    }
}
