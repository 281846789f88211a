package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.DocumentViewer;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

/**
 * Embeds the whole DocumentViewer image as a PNG data URI. pageNumber is not passed to save, and
 * orientation comes from the document as a whole.
 */
public class PngViewWriter extends TemplatedPageWriter
{
    private final DocumentViewer pngDocument;

    public PngViewWriter(final Document2 document, final HtmlViewOptions viewOptions)
    {
        super(document, viewOptions);
        pngDocument = castDocument(DocumentViewer.class);
    }

    @Override
    protected String renderPageImage(int pageNumber)
    {
        ReusableByteStream pngStream = new ReusableByteStream();
        try
        {
            PngOptions options = new PngOptions();
            pngDocument.getInstance().save(pngStream, options);
            return ImageHelper.streamToDataUri(pngStream.openAutoReleasingStream(), "png");
        }
        finally
        {
            // Runs even when save or encoding throws, so the buffer is released on every path.
            pngStream.release();
        }
    }

    @Override
    protected PageOrientation getPageOrientation(int pageNumber)
    {
        return pngDocument.getOrientation();
    }

}
