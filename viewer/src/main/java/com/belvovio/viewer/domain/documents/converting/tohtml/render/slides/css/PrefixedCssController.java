package com.belvovio.viewer.domain.documents.converting.tohtml.render.slides.css;

import com.belvovio.viewer.internal.shapes3.DefaultHtmlExportListener;
import com.belvovio.viewer.internal.shapes3.HtmlTextWriter;
import com.belvovio.viewer.internal.shapes3.BaseSlide;

import java.util.function.Supplier;

/**
 * Slide markup for responsive pages: each slide's div also carries the page's CSS class, so the
 * styles of one page do not reach slides of another page.
 */
public class PrefixedCssController extends DefaultHtmlExportListener {
    private final Supplier<String> prefix;

    /**
     * Creates the controller. The prefix gives the page's CSS class when a slide is written.
     */
    public PrefixedCssController(final Supplier<String> prefix) {
        this.prefix = prefix;
    }

    @Override
    public void onSlideStart(final HtmlTextWriter writer, final BaseSlide slide) {
        final String cssClass = this.prefix == null ? null : this.prefix.get();
        final String classes = cssClass == null || cssClass.isEmpty() ? "slide" : "slide " + cssClass;
        writer.write("<div class=\"" + classes + "\" name=\"slide\" id=\"slideslideIface" + slide.getSlideNumber() + "\">");
    }
}
