package com.belvovio.viewer.domain.documents.converting.tohtml.render.slides.css;

import com.belvovio.viewer.internal.shapes3.DefaultHtmlExportListener;
import com.belvovio.viewer.internal.shapes3.HtmlExportListener;
import com.belvovio.viewer.internal.shapes3.HtmlTextWriter;
import com.belvovio.viewer.internal.shapes3.PresentationShape;
import com.belvovio.viewer.internal.shapes3.ExportedPresentation;
import com.belvovio.viewer.internal.shapes3.BaseSlide;

/**
 * Passes the slide markup events to another controller; subclasses change how fonts are written.
 */
abstract class DelegatingCssController extends DefaultHtmlExportListener {
    private final HtmlExportListener inner;

    DelegatingCssController(final HtmlExportListener inner, final String[] excludedFonts) {
        super(excludedFonts);
        if (inner == null) {
            throw new IllegalArgumentException("inner");
        }
        this.inner = inner;
    }

    @Override
    public void onDocumentHead(final HtmlTextWriter writer, final ExportedPresentation pres) {
        this.inner.onDocumentHead(writer, pres);
    }

    @Override
    public void onDocumentEnd(final HtmlTextWriter writer, final ExportedPresentation pres) {
        this.inner.onDocumentEnd(writer, pres);
    }

    @Override
    public void onSlideStart(final HtmlTextWriter writer, final BaseSlide slide) {
        this.inner.onSlideStart(writer, slide);
    }

    @Override
    public void onSlideEnd(final HtmlTextWriter writer, final BaseSlide slide) {
        this.inner.onSlideEnd(writer, slide);
    }

    @Override
    public void onShapeStart(final HtmlTextWriter writer, final PresentationShape shape) {
        this.inner.onShapeStart(writer, shape);
    }

    @Override
    public void onShapeEnd(final HtmlTextWriter writer, final PresentationShape shape) {
        this.inner.onShapeEnd(writer, shape);
    }
}
