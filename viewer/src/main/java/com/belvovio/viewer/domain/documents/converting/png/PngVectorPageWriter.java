/*
 * Saves the instance of a MetafileDocument as PNG. It reuses the instance's original options when
 * they are already PngOptions and otherwise starts from new ones. Vector rasterization options are
 * added only for metafiles. pageNumber is not read, so each call writes the whole image.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

public class PngVectorPageWriter extends PngViewConverter {
    private final MetafileDocument originalDocument;

    public PngVectorPageWriter(Document2 document, PngViewOptions options) {
        super(document, options);
        this.originalDocument = castDocument(MetafileDocument.class);
    }

    public MetafileDocument getOriginalDocument() {
        return this.originalDocument;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        ImageOptionsBase originalOptions = originalDocument.getInstance().getOriginalOptions();
        // Original options of any other type, or null, fail instanceof and fall back to a default
        // PngOptions.
        PngOptions saveOptions = originalOptions instanceof PngOptions
                ? (PngOptions) originalOptions : new PngOptions();
        // Non-metafile instances are saved without rasterization options.
        if (getOriginalDocument().isMetafile())
            saveOptions.setVectorRasterizationOptions(getOriginalDocument().createVectorRasterizationOptions());
        getOriginalDocument().getInstance().save(outputStream, saveOptions);
    }
}
