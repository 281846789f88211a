package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ImageDocument3;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.IoUtils;

import java.io.OutputStream;

/**
 * Copies the GIF document's bytes as-is. Every page gets the same content.
 */
public class GifConverter extends LicensedTemplateHtmlConverter {

    private final ImageDocument3 gifDocument = castDocument(ImageDocument3.class);

    public GifConverter(Document2 document, HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
    }

    @Override
    public void savePage(final int pageNumber, final OutputStream output) {
        IoUtils.wrap(gifDocument.getDocumentStream());
        IoUtils.copy(gifDocument.getDocumentStream(), output);
    }

    @Override
    public FileType getFileType() {
        return FileType.GIF;
    }

    @Override
    protected PageOrientation getPageSource(final int pageNumber) {
        return gifDocument.getOrientation();
    }
}
