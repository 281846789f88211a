/*
 * Saves a DocumentSource as XPS, PDF or image output. Each format has a file-name overload that
 * wraps the name in a FileStreamProvider and calls the matching provider overload. That overload
 * builds the format's renderer, passes it to saveWithRenderer as a RenderContext and disposes it
 * in finally. saveWithRenderer streams the source's stream and configuration through a
 * StreamRenderer, which it also disposes. A failure shows up as an exception, not as a failed
 * result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.html.rendering.RenderContext;
import com.belvovio.viewer.internal.html.rendering.StreamRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderer;
import com.belvovio.viewer.internal.html.rendering.xps.XpsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.ImageSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.PdfSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.XpsSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.HtmlDocumentRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.streams3.FileStreamProvider;

public final class DocumentSaver implements ISaveStrategy {

    @Override
    public final OperationResult save(DocumentSource source, XpsSaveOptions options, String fileName) {
        // The provider creates the output streams for the named file; resources are then released
        // by the renderer's dispose.
        FileStreamProvider provider = new FileStreamProvider(fileName);
        return save(source, options, provider);
    }

    @Override
    public final OperationResult save(DocumentSource source, XpsSaveOptions options, ICreateStreamProvider provider) {
        // Starts as null so that finally skips dispose when the renderer constructor itself
        // throws.
        XpsRenderer renderer = null;
        try {
            renderer = new XpsRenderer(options, provider);
            return saveWithRenderer(source, renderer);
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }
    }


    @Override
    public final OperationResult save(DocumentSource source, PdfSaveOptions options, String fileName) {
        FileStreamProvider provider = new FileStreamProvider(fileName);
        return save(source, options, provider);
    }

    @Override
    public final OperationResult save(DocumentSource source, PdfSaveOptions options, ICreateStreamProvider provider) {
        // Same pattern as the XPS overload: a null start guards dispose if construction fails.
        HtmlDocumentRenderer renderer = null;
        try {
            renderer = new HtmlDocumentRenderer(options, provider);
            return saveWithRenderer(source, renderer);
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }
    }

    @Override
    public final OperationResult save(DocumentSource source, ImageSaveOptions options, String fileName) {
        FileStreamProvider provider = new FileStreamProvider(fileName);
        return save(source, options, provider);
    }

    @Override
    public final OperationResult save(DocumentSource source, ImageSaveOptions options, ICreateStreamProvider provider) {
        // Same guard as the other formats; the image renderer is released even when rendering
        // throws.
        ImageRenderer renderer = null;
        try {
            renderer = new ImageRenderer(options, provider);
            return saveWithRenderer(source, renderer);
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }
    }


    /**
     * The three format renderers all reach this method as RenderContext, so the streaming step is
     * written once for every format.
     */
    private OperationResult saveWithRenderer(DocumentSource source, RenderContext renderer) {
        StreamRenderer streamRenderer = null;
        try {
            streamRenderer = new StreamRenderer();
            // The source supplies both the input stream and the configuration; the renderer
            // decides the output format.
            streamRenderer.renderStreamConfigured(renderer, source.getSourceStream(), source.getConfiguration());
        } finally {
            if (streamRenderer != null) {
                streamRenderer.dispose();
            }
        }
        // Success is returned whenever rendering returns; an exception passes through after the
        // StreamRenderer is disposed.
        return OperationResult.Success;
    }
}
