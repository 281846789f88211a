package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.HtmlTemplates;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.licensing.FeatureFlags;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.TextWriter;

import java.io.OutputStream;

/**
 * Builds page HTML by filling a template. Subclasses supply the template, the image source and the
 * page orientation.
 */
public abstract class HtmlPageWriter extends ContextPolicies {
    protected HtmlPageWriter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
    }

    protected abstract String getTemplate();

    @Override
    protected void renderPage(int pageNumber, OutputStream outputStream) {
        final String pageContent = buildPageHtml(pageNumber);
        TextWriter.writeText(pageContent, outputStream);
    }

    private String buildPageHtml(int pageNumber) {

        // The image string is inserted verbatim into {img-src}, so it must already be usable as a
        // src value, for example a data URI.
        final String src = renderPageImage(pageNumber);
        final String title = StringExtensions.format("Page-{0}", pageNumber);

        StringBuilder styles = new StringBuilder(HtmlTemplates.BASE_EMBEDDED_STYLES.getValue());
        // The orientation is queried only in responsive mode.
        if (this.viewOptions.isRenderResponsive()) {
            styles.append(getOrientationCss(pageNumber));
        }

        styles = new StringBuilder(StringExtensions.format("\r\n    <style type=\"text/css\">{0}\r\n    </style>", styles.toString()));

        // Each replace covers every occurrence. A placeholder missing from the template is simply
        // a no-op, so a template without {trial-message} never shows the message.
        return getTemplate()
                .replace("{img-src}", src)
                .replace("{title}", title)
                .replace("{styles}", styles.toString())
                .replace("{trial-message}", FeatureFlags.getTrialMessage());
    }

    private String getOrientationCss(int pageNumber) {

        final PageOrientation orientation = getPageOrientation(pageNumber);

        String styles;
        // A null orientation throws NullPointerException here. Any value other than LANDSCAPE or
        // PORTRAIT gets orientation-based styles.
        switch (orientation) {
            case LANDSCAPE:
                styles = HtmlTemplates.RESPONSIVE_STYLES_BY_WIDTH.getValue();
                break;
            case PORTRAIT:
                styles = HtmlTemplates.RESPONSIVE_STYLES_BY_HEIGHT.getValue();
                break;
            default:
                styles = HtmlTemplates.RESPONSIVE_STYLES_BY_ORIENTATION.getValue();
                break;
        }
        return styles;
    }

    protected abstract String renderPageImage(int pageNumber);

    protected abstract PageOrientation getPageOrientation(int pageNumber);
}
