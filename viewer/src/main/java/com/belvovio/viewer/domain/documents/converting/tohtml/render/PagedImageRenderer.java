/*
 * Renders an animated PNG document as one animated HTML page. It passes the image's height, width
 * and all of its frames to ImageHtmlWriter.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.internal.core.engine.imaging.fileformats.apng.AnimatedPngImage;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.AnimatedPngDocument;
import com.belvovio.viewer.domain.documents.mail.ImageHtmlWriter;

import java.io.OutputStream;

public class PagedImageRenderer extends ResourceAwareConverter {
    private AnimatedPngDocument pagedImageDocument;

    public PagedImageRenderer(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
        pagedImageDocument = castDocument(AnimatedPngDocument.class);
    }

    @Override
    protected void renderPage(final int pageIndex, final OutputStream stream) {
        // The page index is ignored, so every call writes all frames. This overload receives no
        // rasterization options, and the height comes before the width.
        ImageHtmlWriter.writeAnimatedHtml(stream, ((AnimatedPngImage) pagedImageDocument.getInstance()).getHeight(), ((AnimatedPngImage) pagedImageDocument.getInstance()).getWidth(),
                ((AnimatedPngImage) pagedImageDocument.getInstance()).getPages());
    }
}
