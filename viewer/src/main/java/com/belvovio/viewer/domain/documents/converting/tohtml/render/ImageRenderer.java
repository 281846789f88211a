/*
 * Renders an image document to HTML through ImageHtmlWriter. A GIF is written from its original
 * document stream together with its height and width. Any other image is cast to a multi-page
 * container, and all of its pages are written as one animated page. Metafiles also get vector
 * rasterization options. The page index is not used, so every call writes the same content.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.drawing3.MultiPageContainer;
import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.core.api.imaging.options.VectorRasterizationOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.domain.documents.mail.ImageHtmlWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageRenderer extends ResourceAwareConverter {
    private MetafileDocument imageDocument;

    public ImageRenderer(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
        imageDocument = castDocument(MetafileDocument.class);
    }

    @Override
    protected void renderPage(final int pageIndex, final OutputStream stream) {
        // GIFs skip page extraction: the raw document stream is passed to the writer. The input
        // stream is closed when writing ends, even if writing fails.
        if (imageDocument.getFileType() == FileType.GIF) {
            try (InputStream input = imageDocument.getDocumentStream()) {
                // The writer takes the height before the width, and the call keeps that order.
                ImageHtmlWriter.writeGifHtml(stream, imageDocument.getInstance().getHeight(),
                        imageDocument.getInstance().getWidth(), input);
            } catch (final IOException e) {
                // A read or write IOException is logged and wrapped in a BelvoVioViewerException.
                ViewerLogger.error(e, "2090db37c4f3 - can't save animated image as html.");
                throw new BelvoVioViewerException(e);
            }
        } else {
            // Any non-GIF instance must be a MultiPageContainer; all of its pages are written
            // together, whatever the page index.
            final Image[] pages = ((MultiPageContainer) imageDocument.getInstance()).getPages();
            // Null unless the document is a metafile, and it is passed on as null.
            final VectorRasterizationOptions renderer = imageDocument.isMetafile() ?
                    imageDocument.createVectorRasterizationOptions() : null;
            ImageHtmlWriter.writeAnimatedHtml(stream, this.imageDocument.getInstance().getHeight(),
                    this.imageDocument.getInstance().getWidth(), pages, renderer);
        }
    }
}
