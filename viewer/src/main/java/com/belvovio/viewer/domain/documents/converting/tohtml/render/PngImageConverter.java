/*
 * Outputs a document as one PNG image for the template-based HTML converter. savePage saves the
 * whole document instance with PNG options, and getPageSource returns the document's single
 * orientation. Both ignore the page number, so every requested page gets the same image.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PagedDocument;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class PngImageConverter extends TemplateHtmlConverter {

    private final PagedDocument pngDocument = castDocument(PagedDocument.class);

    public PngImageConverter(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
    }

    public PagedDocument getPngDocument() {
        return pngDocument;
    }

    /**
     * Always PNG, whatever the source format, matching the options used in savePage.
     */
    @Override
    public FileType getFileType() {
        return FileType.PNG;
    }

    @Override
    protected void savePage(final int pageNumber, final OutputStream output) {
        getPngDocument().getInstance().save(output, new com.belvovio.viewer.internal.c.a.i.l.PngOptions());
    }

    @Override
    protected PageOrientation getPageSource(final int pageNumber) {
        return getPngDocument().getPageOrientation();
    }
}
