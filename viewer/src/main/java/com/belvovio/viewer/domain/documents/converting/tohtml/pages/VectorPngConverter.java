/*
 * Supplies SVG markup of a metafile document to the SVG HTML converter base. The document instance
 * is saved with SVG options that carry the document's vector rasterization options and a font
 * resource callback, enabled unless the view options exclude fonts. The result is read back
 * through an auto-releasing stream. The write buffer is released in a finally block once that
 * stream has been opened, including when opening it throws.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.domain.documents.mail.FontReadyHandler;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.InputStream;

public class VectorPngConverter extends SvgHtmlConverter {

    private final MetafileDocument document19;

    public VectorPngConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        document19 = castDocument(MetafileDocument.class);
    }

    private MetafileDocument getDocument() {
        return document19;
    }

    @Override
    public InputStream openPageStream(int pageNumber) {
        ReusableByteStream renderResult = new ReusableByteStream();
        // Options are built before the save, so the rasterization settings and the font callback
        // apply to this render.
        com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions options = createVectorOptions();
        getDocument().getInstance().save(renderResult, options);
        try {
            return renderResult.openAutoReleasingStream();
        } finally {
            renderResult.release();
        }
    }

    private com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions createVectorOptions() {
        com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions vectorOptions = new com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions();
        vectorOptions.setVectorRasterizationOptions(getDocument().createVectorRasterizationOptions());
        FontReadyHandler fontReadyHandler = new FontReadyHandler();
        // When fonts are excluded the handler is still attached, only disabled.
        fontReadyHandler.setEnabled(!viewOptions.isExcludeFonts());
        vectorOptions.setResourceCallback(fontReadyHandler);
        return vectorOptions;
    }
}
