/*
 * Renders one page of a text document to JPEG by taking render options built by the document,
 * setting JPEG format, quality, a page count of one and a zero-based page index, and writing them
 * to the stream through the instance's writeJpeg.
 */
package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TextDocument2;
import com.belvovio.viewer.domain.documents.mail.RenderOptions;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.JpgViewOptions;

import java.io.OutputStream;

public class JpgPageIndexConverter extends JpgConverterBase {
    private final TextDocument2 pageDocument = castDocument(TextDocument2.class);

    public JpgPageIndexConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }


    @Override
    protected void renderPage(final int pageNumber, final OutputStream stream) {
        final RenderOptions options = createPageOptions(pageNumber);
        this.pageDocument.getInstance().writeJpeg(stream, options);
    }

    private RenderOptions createPageOptions(final int pageNumber) {
        final RenderOptions options = this.pageDocument.buildRenderOptions();
        options.setImageFormat(ImageFormat.getJpeg());
        options.setQuality(this.viewOptions.getQuality());
        // A count of one together with index pageNumber - 1 limits the output to the single
        // requested page; page 4 gives index 3.
        options.setPageCount(1);
        options.setPageIndex(pageNumber - 1);

        return options;
    }

}
