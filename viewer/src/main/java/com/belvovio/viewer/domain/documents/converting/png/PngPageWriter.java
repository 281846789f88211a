package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TextDocument2;
import com.belvovio.viewer.domain.documents.mail.RenderOptions;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * PNG layout page to stream writer.
 */
public class PngPageWriter extends PngViewConverter {
    private final TextDocument2 layoutDocument;

    public PngPageWriter(Document2 layoutDocument, PngViewOptions options) {
        super(layoutDocument, options);
        this.layoutDocument = castDocument(TextDocument2.class);
    }

    @Override
    protected void renderPage(int pageNumber, OutputStream outputStream) {
        RenderOptions renderOptions = createLayoutOptions(pageNumber);
        layoutDocument.getInstance().writePng(outputStream, renderOptions);
    }

    /**
     * Starts from the document's own render options, then limits output to one page in PNG format.
     * The page goes in as a zero-based index, e.g. page 4 becomes 3.
     */
    private RenderOptions createLayoutOptions(int pageNumber) {
        RenderOptions renderOptions = layoutDocument.buildRenderOptions();
        renderOptions.setImageFormat(ImageFormat.getPng());
        renderOptions.setPageCount(1);
        renderOptions.setPageIndex(pageNumber - 1);
        return renderOptions;
    }
}
