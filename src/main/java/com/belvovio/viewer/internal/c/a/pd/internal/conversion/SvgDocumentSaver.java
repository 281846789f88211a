/*
 * Saves an SVG document as XPS, PDF or an image. The path-based methods wrap the path in a
 * FileStreamProvider and pass it to the matching provider-based method. Methods that take a bare
 * SVGDocument also wrap it in a SvgMergeDocument first. Each provider-based method builds a
 * format-specific renderer, uses it as the RenderContext for renderDocument, and disposes it in a
 * finally block. renderDocument draws the holder's SVG through a SvgRenderer and may then dispose
 * the SVG itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.ImageSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.PdfSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.saving.XpsSaveOptions;
import com.belvovio.viewer.internal.html.io.ICreateStreamProvider;
import com.belvovio.viewer.internal.html.rendering.RenderContext;
import com.belvovio.viewer.internal.html.rendering.SvgRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.rendering.image.ImageRenderer;
import com.belvovio.viewer.internal.html.rendering.xps.XpsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.HtmlDocumentRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.streams3.FileStreamProvider;

public final class SvgDocumentSaver implements SvgSaverContract {
    @Override
    public final OperationResult saveDocument(final SVGDocument document, final XpsSaveOptions options, final String path) {
        // The caller's SVGDocument is wrapped with the single-argument SvgMergeDocument
        // constructor. Whether renderDocument disposes it afterwards therefore depends on that
        // holder's isShouldBeDisposed.
        return this.saveWithXpsProvider(new SvgMergeDocument(document), options, new FileStreamProvider(path));
    }

    @Override
    public final OperationResult saveDocumentAsPdf(final SVGDocument document, final PdfSaveOptions options, final String path) {
        return this.saveWithPdfProvider(new SvgMergeDocument(document), options, new FileStreamProvider(path));
    }

    @Override
    public final OperationResult saveDocumentAsImage(final SVGDocument document, final ImageSaveOptions options, final String path) {
        return this.saveWithImageProvider(new SvgMergeDocument(document), options, new FileStreamProvider(path));
    }

    @Override
    public final OperationResult saveSvgDocument(final SvgMergeDocument document, final XpsSaveOptions options, final String path) {
        final ICreateStreamProvider provider = new FileStreamProvider(path);
        return this.saveWithXpsProvider(document, options, provider);
    }

    @Override
    public final OperationResult saveSvgAsPdf(final SvgMergeDocument document, final PdfSaveOptions options, final String path) {
        final ICreateStreamProvider provider = new FileStreamProvider(path);
        return this.saveWithPdfProvider(document, options, provider);
    }

    @Override
    public final OperationResult saveSvgAsImage(final SvgMergeDocument document, final ImageSaveOptions options, final String path) {
        final ICreateStreamProvider provider = new FileStreamProvider(path);
        return this.saveWithImageProvider(document, options, provider);
    }

    @Override
    public final OperationResult saveWithPdfProvider(final SvgMergeDocument document, final PdfSaveOptions options, final ICreateStreamProvider provider) {
        // The renderer is created before the try block, so if its constructor throws there is
        // nothing to dispose. It must be a RenderContext, because it is passed straight to
        // renderDocument.
        final HtmlDocumentRenderer renderer = new HtmlDocumentRenderer(options, provider);
        try {
            return this.renderDocument(document, renderer);
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }
    }

    @Override
    public final OperationResult saveWithXpsProvider(final SvgMergeDocument document, final XpsSaveOptions options, final ICreateStreamProvider provider) {
        // The XPS path follows the same create, render, dispose order as the PDF path, with an
        // XpsRenderer as the context.
        final XpsRenderer renderer = new XpsRenderer(options, provider);
        try {
            return this.renderDocument(document, renderer);
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }
    }

    @Override
    public final OperationResult saveWithImageProvider(final SvgMergeDocument document, final ImageSaveOptions options, final ICreateStreamProvider provider) {
        // The image path follows the same pattern, with an ImageRenderer as the context.
        final ImageRenderer renderer = new ImageRenderer(options, provider);
        try {
            return this.renderDocument(document, renderer);
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }
    }

    /**
     * Shared by all three formats: the format-specific context decides the output, and this method
     * only walks the SVG into it.
     */
    private OperationResult renderDocument(final SvgMergeDocument document, final RenderContext renderingContext) {
        final SvgRenderer renderer = new SvgRenderer();

        try {
            // The SvgRenderer is disposed in finally, so it is released even if drawing into the
            // context fails.
            renderer.render(renderingContext, document.getDocumentSvg());
        } finally {
            if (renderer != null) {
                renderer.dispose();
            }
        }

        // This step runs only after a successful render. If render throws, the exception
        // propagates and the holder's SVG is not disposed here.
        if (document.isShouldBeDisposed()) {
            document.getDocumentSvg().dispose();
        }
        // Success is the only value returned; any failure reaches the caller as an exception
        // instead.
        return OperationResult.Success;
    }
}
