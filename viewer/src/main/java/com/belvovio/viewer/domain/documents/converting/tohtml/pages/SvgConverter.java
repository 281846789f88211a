package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.VisioDocument;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.visio.SVGSaveOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Renders diagram pages to SVG
 */
public class SvgConverter extends SvgHtmlConverter {
    private final VisioDocument document11;

    public SvgConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        document11 = castDocument(VisioDocument.class);
    }

    private VisioDocument getDocument() {
        return document11;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream stream) {
        // Empty diagrams are written through the converter straight to the output stream. All
        // other diagrams take the base class path.
        if (getDocument().isEmptyDiagram()) {
            SVGSaveOptions saveOptions = createSvgSaveOptions(pageNumber);
            getDocument().getConverter().renderSvg(pageNumber, stream, saveOptions);
        } else {
            super.renderPage(pageNumber, stream);
        }
    }

    /**
     * On success the returned stream owns the buffer. On failure the buffer is released before the
     * exception is wrapped.
     */
    @Override
    public InputStream openPageStream(int pageNumber) {
        ReusableByteStream outputStream = new ReusableByteStream();
        SVGSaveOptions options = createSvgSaveOptions(pageNumber);
        try {
            getDocument().getInstance().save(outputStream, options);
            return outputStream.openAutoReleasingStream();
        } catch (Exception e) {
            ViewerLogger.error(e, "ecf0245240cb - {}", e.getMessage());
            outputStream.release();
            throw new BelvoVioException(e);
        }
    }

    /**
     * The page number goes through mapPageNumber before it becomes the page index. Any failure
     * here, including the mapping, is logged and wrapped in a BelvoVioException.
     */
    private SVGSaveOptions createSvgSaveOptions(int pageNumber) {
        try {
            SVGSaveOptions options = new SVGSaveOptions();
            options.setDefaultFont(this.viewOptions.getDefaultFontName());
            options.setPageIndex(getDocument().mapPageNumber(pageNumber));
            return options;
        } catch (Exception e) {
            ViewerLogger.error(e, "f3c34eb7f18e - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }
}
