/*
 * Writes package parts through a PathSink wrapped around the stream given to process. run adds
 * four default content types and calls the relationship, style and document-property hooks, which
 * are empty here. It then writes the [Content_Types].xml part from the collected list, flushes and
 * finishes the sink, and closes zipPackage. renderPages is a separate path: it renders every page
 * of every sheet into a byte stream, tracks the largest first-page size, and hands each page to
 * writePage. All part writers use packageWriter, so they only work after process has set it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;
import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.shapes.system.core.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.system.core.io.ByteStream;
import com.belvovio.viewer.internal.shapes.system.core.io.OutputStream2;

import java.util.ArrayList;

class PageImageExporter implements SaveHandler {
    ZipArchive zipPackage;

    PathSink packageWriter;
    OutputStream2 document;
    Workbook2 pageSource;
    /**
     * Relationship entries that writeEntryPart writes out.
     */
    ArrayList entries = new ArrayList();
    /**
     * Filled by addDefaultContentTypes and written by writeContentTypes.
     */
    ArrayList contentTypes = new ArrayList();
    /**
     * Largest pixel sizes seen by renderPages; only each sheet's first page is compared.
     */
    double maxWidth;
    double maxHeight;

    public PageImageExporter(Workbook2 source) {
        this.pageSource = source;
    }

    @Override
    public void close() {
        this.dispose();
    }

    /**
     * Only drops references; the stream passed to process is not closed here.
     */
    @Override
    public void dispose() {
        packageWriter = null;
        document = null;
        zipPackage = null;
    }

    @Override
    public void process(OutputStream2 document) throws Exception {
        this.document = document;
        this.packageWriter = new PathSink(document);

        // run writes and finishes the whole package in one pass, so process is not meant to be
        // called twice on the same sink.
        run();
    }

    void run() throws Exception {
        this.addDefaultContentTypes();

        writeRelations();

        writeStyles();
        writeDocumentProperties();
        this.writeContentTypes();
        packageWriter.flush();
        packageWriter.finish();
        this.zipPackage.close();
    }

    void writeDocumentProperties() throws Exception {
    }

    /**
     * Writes the entries field as the relationships of the part named by entryPartId.
     */
    void writeEntryPart(String entryPartId, ArrayList entries) throws Exception {
        XmlWriter writer = XmlReaderFactory.createWriter(entryPartId, packageWriter, true);
        RelationshipsWriter.writeRelationships(writer, this.entries);
        writer.close();
    }

    void writeStyles() throws Exception {
    }

    /**
     * Writes a relationships part, named by the first argument, that holds a single ExternalLink
     * built from the other three values.
     */
    void writeRelationsPart(String thumbnail, String imgType, String relsTypes, String thumbName) throws Exception {
        XmlWriter writer = XmlReaderFactory.createWriter(thumbnail, packageWriter, true);
        ArrayList arr = new ArrayList();
        ListUtils.add(arr, new ExternalLink(imgType, relsTypes, thumbName, null));
        RelationshipsWriter.writeRelationships(writer, arr);
        writer.close();
    }

    void writeRelations() throws Exception
    {
    }

    void renderPages() throws Exception {
        for (Worksheet page : (Iterable<Worksheet>) pageSource.getSheets()) {
            RenderSettings settings = new RenderSettings();
            // Format 6 matches none of the special cases in pageSize, so sizes use the settings'
            // own dpi.
            settings.setFormat(6);

            PageRenderer5 renderer = new PageRenderer5(page, settings);

            int pageCount = renderer.getPageCount();
            float[] dst = new float[2];
            for (int i = 0; i < pageCount; i++) {
                // Only the first page of each sheet is measured. Later pages reuse dst, which is
                // recreated for each sheet.
                if (i == 0) {
                    float[] pageSize = this.pageSize(renderer, settings, i);
                    dst[0] = pageSize[0];
                    dst[1] = pageSize[1];

                    if (dst[0] > maxWidth) {
                        maxWidth = dst[0];
                    }

                    if (dst[1] > maxHeight) {
                        maxHeight = dst[1];
                    }
                }

                ByteStream newstream = new ByteStream();
                try {
                    renderer.renderPage(i, newstream);
                    // Sizes are truncated to int for writePage.
                    this.writePage(newstream, (int)dst[0], (int)dst[1]);
                } finally {
                    if (newstream != null) {
                        newstream.close();
                    }
                }
            }
        }
    }

    float[] pageSize(PageRenderer5 renderer, RenderSettings settings, int pageIndex) {
        float[] size = renderer.getPageSize(pageIndex);

        float width = size[0];
        float height = size[1];
        int dpiX = settings.getDpiX();
        int dpiY = settings.getDpiY();

        // Format 67 adds 2 after rounding up, while the other formats add 1. For example, width
        // 8.5 at 96 dpi gives ceil(816) + 2 = 818 here and 817 in the other branches.
        if (settings.getFormat() == 67) {
            return new float[]{(float)Math.ceil((double)(width * (float) dpiX)) + 2.0F, (float)Math.ceil((double)(height * (float) dpiY)) + 2.0F};
        } else {
            // formats 2 and 71 are sized at a fixed 96 dpi
            return settings.getFormat() != 2 && settings.getFormat() != 71 ? new float[]{(float)Math.ceil((double)(width * (float) dpiX)) + 1.0F, (int)Math.ceil((double)(height * (float) dpiY)) + 1} : new float[]{(float)Math.ceil((double)(width * 96.0F)) + 1.0F, (float)Math.ceil((double)(height * 96.0F)) + 1.0F};
        }
    }

    void writePage(ByteStream result, int width, int height) throws Exception {
    }

    void addDefaultContentTypes() throws Exception {
        String type = "image/jpeg";
        String slot = "jpeg";
        // Each entry pairs a media type with an extension string: jpeg, emf, rels and xml.
        ContentTypeEntry item = new ContentTypeEntry(true, null, type, slot);
        ListUtils.add(contentTypes, item);

        type = "image/emf";
        slot = "emf";
        item = new ContentTypeEntry(true, null, type, slot);
        ListUtils.add(contentTypes, item);

        type = "application/vnd.openxmlformats-package.relationships+xml";
        slot = "rels";
        item = new ContentTypeEntry(true, null, type, slot);
        ListUtils.add(contentTypes, item);

        type = "application/xml";
        slot = "xml";
        item = new ContentTypeEntry(true, null, type, slot);
        ListUtils.add(contentTypes, item);
    }

    private void writeContentTypes() throws Exception {
        // Must run after addDefaultContentTypes so the list is already filled.
        XmlWriter writer = XmlReaderFactory.createWriter("[Content_Types].xml", packageWriter, true);
        ContentTypesPart.writeTypes(writer, contentTypes);
        writer.close();
    }
}
