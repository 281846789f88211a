package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.DiagramDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.internal.imaging.metadata.PdfCoreOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.SvgRasterizationOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.PdfOptions;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Saves a DiagramDocument through PdfOptions. The rasterization page size equals the instance's own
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
        PdfOptions saveOptions = createLabelSize();
        ((com.belvovio.viewer.internal.c.a.i.h.t.SvgImage) getSvgDocument().getInstance()).save(stream, saveOptions);
    }

    private PdfOptions createLabelSize() {
        PdfOptions saveOptions = new PdfOptions();
        SvgRasterizationOptions vectorOptions = new SvgRasterizationOptions();
        vectorOptions.setPageWidth(((com.belvovio.viewer.internal.c.a.i.h.t.SvgImage) getSvgDocument().getInstance()).getWidth());
        vectorOptions.setPageHeight(((com.belvovio.viewer.internal.c.a.i.h.t.SvgImage) getSvgDocument().getInstance()).getHeight());
        saveOptions.setVectorRasterizationOptions(vectorOptions);
        saveOptions.setPdfCoreOptions(new PdfCoreOptions());
        return saveOptions;
    }
}
