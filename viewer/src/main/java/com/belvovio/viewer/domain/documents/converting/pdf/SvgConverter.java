package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.DiagramDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.internal.imaging.metadata.a;
import com.belvovio.viewer.internal.core.api.imaging.options.D;
import com.belvovio.viewer.internal.core.api.imaging.options.w;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Saves a DiagramDocument through w options. The rasterization page size equals the instance's own
 * width and height.
 */
public class SvgConverter extends DocumentConverter {

    private final DiagramDocument diagramDocument;

    public SvgConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.diagramDocument = castDocument(DiagramDocument.class);
    }

    public DiagramDocument getSvgDocument() {
        return diagramDocument;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        w saveOptions = createLabelSize();
        ((com.belvovio.viewer.internal.c.a.i.h.t.e) getSvgDocument().getInstance()).save(stream, saveOptions);
    }

    private w createLabelSize() {
        w saveOptions = new w();
        D vectorOptions = new D();
        vectorOptions.setPageWidth(((com.belvovio.viewer.internal.c.a.i.h.t.e) getSvgDocument().getInstance()).getWidth());
        vectorOptions.setPageHeight(((com.belvovio.viewer.internal.c.a.i.h.t.e) getSvgDocument().getInstance()).getHeight());
        saveOptions.setVectorRasterizationOptions(vectorOptions);
        saveOptions.b(new a());
        return saveOptions;
    }
}
