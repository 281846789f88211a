/*
 * Gives a templated page writer each page as a PNG data URI, made from one TIFF frame, and takes
 * the page's orientation from the TIFF document.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TiffDocument;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.tiff.image.TiffFrame;
import com.belvovio.viewer.internal.tiff.image.TiffImage;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

public class PngPageConverter extends TemplatedPageWriter {
    private final TiffDocument imageDocument;

    public PngPageConverter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
        this.imageDocument = castDocument(TiffDocument.class);
    }

    @Override
    protected String renderPageImage(int pageIndex) {
        ReusableByteStream stream = new ReusableByteStream();
        try {
            // pageIndex is 1-based here: page 1 reads frame 0, and an index of 0 or one past the
            // frame count makes the array access throw.
            TiffFrame frame = ((TiffImage) imageDocument.getInstance()).getFrames()[pageIndex - 1];

            PngOptions savePngOptions = new PngOptions();
            savePngOptions.setColorType(6); // RGBA
            frame.save(stream, savePngOptions);
            // The data URI is built from the in-memory PNG before the finally block releases the
            // buffer, because Java evaluates the return value first.
            return ImageHelper.streamToDataUri(stream.openAutoReleasingStream(), "png");
        } finally {
            stream.release();
        }
    }

    @Override
    protected PageOrientation getPageOrientation(int pageIndex) {
        return imageDocument.getOrientation(pageIndex);
    }
}
