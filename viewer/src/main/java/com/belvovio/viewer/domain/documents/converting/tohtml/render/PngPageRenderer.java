/*
 * Supplies PNG pages to TemplateHtmlConverter from the document cast to CdrDocument: savePage
 * writes each page as PNG with a new PngOptions per call, and getPageSource reports that page's
 * orientation from the same document.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.CdrDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class PngPageRenderer extends TemplateHtmlConverter {

    /**
     * The cast runs after the superclass constructor has returned, so the document passed to it is
     * already available.
     */
    private final CdrDocument imageRenderer = castDocument(CdrDocument.class);

    public PngPageRenderer(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
    }

    @Override
    public FileType getFileType() {
        return FileType.PNG;
    }

    @Override
    public void savePage(int pageNumber, OutputStream stream) {
        imageRenderer.savePage(pageNumber, stream, new com.belvovio.viewer.internal.c.a.i.l.PngOptions());
    }

    @Override
    protected PageOrientation getPageSource(int pageNumber) {
        return imageRenderer.getOrientation(pageNumber);
    }
}
