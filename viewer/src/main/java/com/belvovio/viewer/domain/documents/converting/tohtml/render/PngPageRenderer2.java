/*
 * Serves a page image for the HTML template converter by saving the whole document instance as
 * PNG. It uses the document's single orientation for every page.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.DocumentViewer;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class PngPageRenderer2 extends TemplateHtmlConverter {
    private final DocumentViewer pageDocument;

    public PngPageRenderer2(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
        this.pageDocument = this.castDocument(DocumentViewer.class);
    }

    public DocumentViewer getPageDocument() {
        return pageDocument;
    }

    @Override
    public FileType getFileType() {
        return FileType.PNG;
    }

    @Override
    public void savePage(int pageIndex, OutputStream stream) {
        // Nothing here depends on pageIndex. Each call saves the entire instance with default
        // PngOptions.
        getPageDocument().getInstance().save(stream, new PngOptions());
    }

    @Override
    protected PageOrientation getPageSource(int pageIndex) {
        // The orientation comes from the document, so every page index gets the same value.
        return getPageDocument().getOrientation();
    }
}
