/*
 * Supplies a templated page writer with an image document's content as a PNG data URI, together
 * with the image's orientation. renderPageImage saves the whole image to PNG in memory and encodes
 * the resulting bytes. Both methods answer from the single image document, whatever page number is
 * passed.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ImageDocument;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.PngOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

public class ImageSaveWriter extends TemplatedPageWriter
{
    private final ImageDocument imageDocument;

    public ImageSaveWriter(Document2 document, HtmlViewOptions viewOptions)
    {
        super(document, viewOptions);
        imageDocument = castDocument(ImageDocument.class);
    }

    @Override
    public String renderPageImage(int pageNumber)
    {
        // Try-with-resources closes both the buffer and the PNG options, and this happens after
        // the data URI string has been built from the bytes.
        try (ReusableByteStream imageStream = new ReusableByteStream(); PngOptions saveOptions = new PngOptions())
        {
            imageDocument.save(imageStream, saveOptions);
            return ImageHelper.bytesToDataUri(imageStream.toByteArray(), FileType.PNG);
        }
    }

    @Override
    protected PageOrientation getPageOrientation(int pageNumber)
    {
        return imageDocument.getOrientation();
    }

}
