/*
 * Supplies page images to the shared image template from TemplatedPageWriter. renderPageImage
 * saves the PsdDocument service's content as PNG into a buffer and returns it as a PNG data URI,
 * and getPageOrientation reports the same service's orientation. The service is fetched once when
 * the writer is built.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PsdDocument;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.PngOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

public class PngPageWriter extends TemplatedPageWriter {

    private final PsdDocument pngService = getService(PsdDocument.class);

    public PngPageWriter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
    }

    @Override
    protected String renderPageImage(int pageNumber) {

        try (ReusableByteStream stream = new ReusableByteStream()) {
            // PngOptions is closed as soon as saving finishes, before the buffered bytes are
            // encoded.
            try (PngOptions options = new PngOptions()) {
                pngService.save(stream, options);
            }
            return ImageHelper.bytesToDataUri(stream.toByteArray(), FileType.PNG);
        }
    }

    @Override
    protected PageOrientation getPageOrientation(int pageNumber) {
        return pngService.getOrientation();
    }
}
