/*
 * Supplies the page image and orientation for a GIF document to the license-aware page writer
 * base. The image is the document's stream embedded as a GIF data URI without re-encoding or
 * resizing. pageNumber is ignored by both methods, so every page request yields the same image and
 * orientation.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ImageDocument3;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.options.HtmlViewOptions;

public class GifImageConverter extends LicenseAwarePageWriter {

    private final ImageDocument3 document15;

    public GifImageConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        document15 = castDocument(ImageDocument3.class);
    }

    @Override
    public String renderPageImage(int pageNumber) {
        return ImageHelper.streamToDataUri(document15.getDocumentStream(), FileType.GIF.getExtension());
    }

    @Override
    public PageOrientation getPageOrientation(int pageNumber) {
        return document15.getOrientation();
    }
}
