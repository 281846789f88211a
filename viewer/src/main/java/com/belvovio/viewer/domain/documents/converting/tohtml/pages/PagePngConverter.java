/*
 * Renders a paged document to a PNG data URI for the templated page writer, with orientation taken
 * from the document. The whole document instance is saved as PNG into a reusable byte stream, then
 * read back through an auto-releasing stream to build the data URI. pageNumber selects nothing in
 * either method, so every page request gives the same image.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PagedDocument;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

public class PagePngConverter extends TemplatedPageWriter {

    private final PagedDocument document12;

    public PagePngConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        document12 = castDocument(PagedDocument.class);
    }

    @Override
    protected String renderPageImage(int pageNumber) {
        try (ReusableByteStream renderResult = new ReusableByteStream()) {
            document12.getInstance().save(renderResult, new com.belvovio.viewer.internal.c.a.i.l.PngOptions());
            return ImageHelper.streamToDataUri(renderResult.openAutoReleasingStream(), "png");
        }
    }

    @Override
    protected PageOrientation getPageOrientation(int pageNumber) {
        return document12.getPageOrientation();
    }
}
