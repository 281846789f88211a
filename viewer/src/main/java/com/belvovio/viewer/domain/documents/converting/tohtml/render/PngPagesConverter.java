/*
 * Outputs each page of a multi-page raster document as its own PNG image for the template-based
 * HTML converter. savePage picks one frame from the document's page array and saves only that
 * frame, while getPageSource looks up the orientation of the same page.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ImageDocument2;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.pages.raster.MultiPageRasterImage;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class PngPagesConverter extends TemplateHtmlConverter {

    private final ImageDocument2 pagesDocument = castDocument(ImageDocument2.class);

    public PngPagesConverter(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
    }

    public ImageDocument2 getPagesDocument() {
        return pagesDocument;
    }

    @Override
    public FileType getFileType() {
        return FileType.PNG;
    }

    @Override
    protected PageOrientation getPageSource(final int pageNumber) {
        return getPagesDocument().getOrientation(pageNumber);
    }

    /**
     * Page numbers are 1-based: page 1 reads index 0, and a number below 1 or above the page count
     * throws ArrayIndexOutOfBoundsException; an instance that is not a MultiPageRasterImage fails
     * the cast.
     */
    @Override
    public void savePage(final int pageNumber, final OutputStream output) {
        ((MultiPageRasterImage) getPagesDocument().getInstance()).getPages()[pageNumber - 1].save(output, new com.belvovio.viewer.internal.c.a.i.l.PngOptions());
    }
}
