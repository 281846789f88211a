/*
 * Renders a page of a Visio document as SVG. An empty diagram goes through the document's own
 * converter, which is handed this renderer's resource namer and stream factory before each render.
 * Any other diagram goes through the AbstractSvgRenderer path, for which writePage saves the page
 * directly from the document instance. Both paths build their save options with the same helper.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.VisioDocument;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.visio.SVGSaveOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class SvgPageConverter extends AbstractSvgRenderer {

    private final VisioDocument svgDocument = castDocument(VisioDocument.class);

    public SvgPageConverter(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
    }

    @Override
    public void renderPage(final int pageNumber, final OutputStream output) {
        if (getSvgDocument().isEmptyDiagram()) {
            final SVGSaveOptions options = createSaveOptions(pageNumber);
            // Set on every call, so resources from this render are named and stored through this
            // converter.
            getSvgDocument().getConverter().setResourceHandlers(resourceNamer, getStreamFactory());
            getSvgDocument().getConverter().renderSvg(pageNumber, output, options);
        } else {
            super.renderPage(pageNumber, output);
        }
    }

    public VisioDocument getSvgDocument() {
        return svgDocument;
    }

    @Override
    public void writePage(final int pageNumber, final OutputStream output) {
        final SVGSaveOptions options = createSaveOptions(pageNumber);
        try {
            getSvgDocument().getInstance().save(output, options);
        } catch (final Exception e) {
            // Any save failure is logged, then rethrown wrapped in BelvoVioException.
            ViewerLogger.error(e, "1d6d2b6399ae - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    private SVGSaveOptions createSaveOptions(final int pageNumber) {
        try {
            final SVGSaveOptions options = new SVGSaveOptions();
            options.setDefaultFont(htmlOptions.getDefaultFontName());
            // The viewer page number goes through mapPageNumber before becoming the page index;
            // any failure here, including in that mapping, is logged and rethrown as
            // BelvoVioException.
            options.setPageIndex(getSvgDocument().mapPageNumber(pageNumber));
            return options;
        } catch (final Exception e) {
            ViewerLogger.error(e, "9db671efd80f - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }
}
