/*
 * Serves a page image for the HTML template converter by saving the image document as PNG with
 * default options. The page index does not affect either the image or the orientation.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.ImageDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.PngOptions;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class PngStreamRenderer extends TemplateHtmlConverter {
    private ImageDocument pngDocument;

    public PngStreamRenderer(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
        pngDocument = castDocument(ImageDocument.class);
    }

    @Override
    public FileType getFileType() {
        return FileType.PNG;
    }

    @Override
    public void savePage(final int pageIndex, final OutputStream stream) {
        // The PngOptions object is closed by try-with-resources after the save, even when the save
        // throws. pageIndex is not used.
        try (final PngOptions options = new PngOptions()) {
            pngDocument.save(stream, options);
        }
    }

    @Override
    protected PageOrientation getPageSource(final int pageIndex) {
        // The whole-document orientation is returned for any page index.
        return pngDocument.getOrientation();
    }
}
