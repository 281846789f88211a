/*
 * Renders pages of an MboxDocumentLoader document to PNG through the loader's renderer, reusing
 * one RenderOptions2 object across calls. The options are created and set to PNG on first use, and
 * after that only the page index changes per call. An instance therefore keeps state between
 * renderPage calls.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MboxDocumentLoader;
import com.belvovio.viewer.domain.documents.mail.RenderOptions2;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * PNG MBOX view to stream writer.
 */
public class PngCachedViewWriter extends PngViewConverter {
    private MboxDocumentLoader viewSource;
    /**
     * Built lazily on the first renderPage call and kept for the writer's lifetime.
     */
    private RenderOptions2 cachedView;

    public PngCachedViewWriter(Document2 viewSource, PngViewOptions options) {
        super(viewSource, options);
        this.viewSource = castDocument(MboxDocumentLoader.class);
    }

    @Override
    protected void renderPage(int pageNumber, OutputStream outputStream) {
        RenderOptions2 viewOptions = createCachedViewOptions(pageNumber);

        this.viewSource.getRenderer().writeImage(outputStream, viewOptions);
    }

    private RenderOptions2 createCachedViewOptions(int pageNumber) {
        if (this.cachedView == null) {
            this.cachedView = this.viewSource.createMboxViewOptions();
            this.cachedView.setImageFormat(ImageFormat.getPng());
        }

        // The page index is overwritten on every call. Page 2 sets index 1.
        this.cachedView.setPageIndex(pageNumber - 1);
        return this.cachedView;
    }
}
