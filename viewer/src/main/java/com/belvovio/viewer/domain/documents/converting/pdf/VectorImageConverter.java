package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.common.tuples.Pair;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.internal.drawing3.PageSize;
import com.belvovio.viewer.internal.imaging.metadata.PdfCoreOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.PdfOptions;
import com.belvovio.viewer.options.PdfViewOptions;
import com.belvovio.viewer.utils.MemoryOutputStream;

import java.io.OutputStream;

/**
 * Saves a MetafileDocument through PdfOptions. The page size is changed only when the requested or
 * maximum size calls for a resize.
 */
public class VectorImageConverter extends DocumentConverter {

    private final MetafileDocument metafileDocument;

    public VectorImageConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.metafileDocument = castDocument(MetafileDocument.class);
    }

    public MetafileDocument getVectorDocument() {
        return metafileDocument;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        PdfOptions saveOptions = new PdfOptions();
        saveOptions.setPdfCoreOptions(new PdfCoreOptions());

        // The document's rasterization options are set only when it is a metafile. Otherwise the PdfOptions
        // defaults stay in place.
        if(getVectorDocument().isMetafile()) {
            saveOptions.setVectorRasterizationOptions(getVectorDocument().createVectorRasterizationOptions());
        }

        if (!ImageHelper.isNoResizeNeeded(
                options.getImageWidth(),
                options.getImageHeight(),
                options.getImageMaxWidth(),
                options.getImageMaxHeight(),
                metafileDocument.getInstance().getWidth(),
                metafileDocument.getInstance().getHeight()
        )) {
            // The scaled size comes from the requested size, the document's own size and the
            // maximum bounds. The first element is passed to PageSize first, and the second element
            // second.
            Pair dimensions = ImageHelper.calculateScaledSize(
                    options.getImageWidth(),
                    options.getImageHeight(),
                    metafileDocument.getInstance().getWidth(),
                    metafileDocument.getInstance().getHeight(),
                    options.getImageMaxWidth(),
                    options.getImageMaxHeight());

            saveOptions.setPageSize(new PageSize(((Integer) dimensions.getFirst()).intValue(),
                    ((Integer) dimensions.getSecond()).intValue()));
            // The rasterization options get the same page size, so both agree. This step is
            // skipped when no rasterization options were set.
            if (saveOptions.getVectorRasterizationOptions() != null) {
                saveOptions.getVectorRasterizationOptions().setPageSize(saveOptions.getPageSize());
            }
        }

        // The output is buffered in memory and copied to the stream only after save returns. The
        // buffer is released even when saving fails.
        MemoryOutputStream outputStream2 = new MemoryOutputStream();
        try {
            getVectorDocument().getInstance().save(outputStream2, saveOptions);
            outputStream2.writeTo(stream);
        } finally {
            outputStream2.release();
        }
    }
}
