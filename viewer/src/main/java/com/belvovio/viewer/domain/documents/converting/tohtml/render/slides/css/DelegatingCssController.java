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
    public void b(final HtmlTextWriter writer, final ExportedPresentation pres) {
        this.inner.b(writer, pres);
    }

    @Override
    public void c(final HtmlTextWriter writer, final ExportedPresentation pres) {
        this.inner.c(writer, pres);
    }

    @Override
    public void a(final HtmlTextWriter writer, final BaseSlide slide) {
        this.inner.a(writer, slide);
    }

    @Override
    public void b(final HtmlTextWriter writer, final BaseSlide slide) {
        this.inner.b(writer, slide);
    }

    @Override
    public void a(final HtmlTextWriter writer, final PresentationShape shape) {
        this.inner.a(writer, shape);
    }

    @Override
    public void b(final HtmlTextWriter writer, final PresentationShape shape) {
        this.inner.b(writer, shape);
    }
}
