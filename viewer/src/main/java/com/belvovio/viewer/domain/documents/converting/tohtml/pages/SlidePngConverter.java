package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ImageDocument2;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.pages.raster.MultiPageRasterImage;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

/**
 * Renders one slide per page as a PNG image embedded in the page template.
 */
public class SlidePngConverter extends TemplatedPageWriter {
    private final ImageDocument2 document13;

    public SlidePngConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        document13 = castDocument(ImageDocument2.class);
    }

    @Override
    public String renderPageImage(int pageNumber) {
        ReusableByteStream renderResult = new ReusableByteStream();
        try {
            ((MultiPageRasterImage) document13.getInstance()).getPages()[pageNumber - 1].save(renderResult, new com.belvovio.viewer.internal.c.a.i.l.PngOptions());
            return ImageHelper.streamToDataUri(renderResult.openAutoReleasingStream(), "png");
        } finally {
            // The buffer is released only after the data URI has been built from it.
            renderResult.release();
        }
    }

    @Override
    protected PageOrientation getPageOrientation(int pageNumber) {
        return document13.getOrientation(pageNumber);
    }
}
