package com.belvovio.viewer.domain.documents.converting.tohtml.render.slides.css;

import com.belvovio.viewer.internal.shapes3.bv;
import com.belvovio.viewer.internal.shapes3.fZ;
import com.belvovio.viewer.internal.shapes3.ga;
import com.belvovio.viewer.internal.shapes3.iZ;
import com.belvovio.viewer.internal.shapes3.is;
import com.belvovio.viewer.internal.shapes3.jk;

/**
 * Passes the slide markup events to another controller; subclasses change how fonts are written.
 */
abstract class DelegatingCssController extends bv {
    private final fZ inner;

    DelegatingCssController(final fZ inner, final String[] excludedFonts) {
        super(excludedFonts);
        if (inner == null) {
            throw new IllegalArgumentException("inner");
        }
        this.inner = inner;
    }

    @Override
    public void b(final ga writer, final is pres) {
        this.inner.b(writer, pres);
    }

    @Override
    public void c(final ga writer, final is pres) {
        this.inner.c(writer, pres);
    }

    @Override
    public void a(final ga writer, final jk slide) {
        this.inner.a(writer, slide);
    }

    @Override
    public void b(final ga writer, final jk slide) {
        this.inner.b(writer, slide);
    }

    @Override
    public void a(final ga writer, final iZ shape) {
        this.inner.a(writer, shape);
    }

    @Override
    public void b(final ga writer, final iZ shape) {
        this.inner.b(writer, shape);
    }
}
