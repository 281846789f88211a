package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.DiagramDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DeferredStreamReleaser;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.ExtensionCounter;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders a diagram page as SVG. Embedded images and fonts are written as separate resources, and
 * the SVG refers to them by the URLs returned from the callbacks.
 */
public class SvgConverter extends AbstractSvgRenderer
{
    /**
     * Field initializers run after the super constructor returns, so the document is already set
     * when getDocumentAs is called.
     */
    private final DiagramDocument documentFactory = castDocument(DiagramDocument.class);

    public SvgConverter(Document2 document, HtmlViewOptions htmlOptions)
    {
        super(document, htmlOptions);
    }

    public DiagramDocument getDocumentFactory()
    {
        return documentFactory;
    }

    @Override
    protected void writePage(int pageNumber, OutputStream outputStream)
    {
        // The releaser gets closeResourceStream2 and is closed only after save returns. Streams
        // registered by the callbacks stay open while the SVG is written. It closes before
        // extensionCounter.
        try (ExtensionCounter extensionCounter = new ExtensionCounter();
             DeferredStreamReleaser streamReleaser = new DeferredStreamReleaser(this::closeResourceStream2))
        {
            com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions svgImage = buildSvgDocument(streamReleaser, extensionCounter);
            ((com.belvovio.viewer.internal.c.a.i.h.t.SvgImage) getDocumentFactory().getInstance()).save(outputStream, svgImage);
        }
    }

    private com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions buildSvgDocument(DeferredStreamReleaser streamReleaser, ExtensionCounter extensionCounter)
    {
        com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions svgDocument = new com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions();
        // These callbacks fire during save, not here. Each one uses the releaser and counter that
        // belong to the page being written.
        svgDocument.setResourceCallback(new com.belvovio.viewer.internal.c.a.i.h.t.SvgResourceCallback()
        {
            @Override
            public String onImageResourceReady(byte[] content, int i, String path, boolean[] cancel)
            {
                return storeImageResource(content, path, streamReleaser, extensionCounter);
            }

            @Override
            public void onFontResourceReady(com.belvovio.viewer.internal.c.a.i.h.t.FontStoringArgs fontStoringArgs)
            {
                storeFontResource(fontStoringArgs, streamReleaser, extensionCounter);
            }

            @Override
            public String onSvgDocumentReady(byte[] content, String name)
            {
                return decodeSvg(content);
            }
        });

        return svgDocument;
    }

    /**
     * Images are always stored under page number 1 and always marked embeddable, whichever page is
     * being written. The index in the resource name comes from extensionCounter.add for that
     * extension.
     */
    public final String storeImageResource(byte[] content, String path, DeferredStreamReleaser streamReleaser, ExtensionCounter extensionCounter)
    {
        String extension = Path.getExtension(path);
        Resource resource = createResource(extension, extensionCounter.add(extension), true);
        OutputStream stream = createResourceStream2(1, resource);
        String resourceUrl = createResourceUrl2(1, resource);

        // The bytes reach the stream at once. Registering the stream only defers its close.
        ReusableByteStream copy = new ReusableByteStream(content);
        copy.writeTo(stream);
        copy.release();

        streamReleaser.register(1, resource, stream);
        return resourceUrl;
    }

    /**
     * When fonts are excluded, the args get 0 and no resource or stream is created.
     */
    public final void storeFontResource(com.belvovio.viewer.internal.c.a.i.h.t.FontStoringArgs fontStoringArgs, DeferredStreamReleaser streamReleaser, ExtensionCounter extensionCounter)
    {
        if (htmlOptions.isExcludeFonts())
        {
            fontStoringArgs.setStoringMode(0);
            return;
        }

        String extension = Path.getExtension(fontStoringArgs.getFontFileName());
        Resource resource = createResource(extension, extensionCounter.add(extension), isEmbeddableResource(extension));
        OutputStream fontStream = createResourceStream2(1, resource);
        String resourceUrl = createResourceUrl2(1, resource);

        // The stream is registered before any bytes are written. The write happens later, when the
        // wrapper below is disposed, and that must happen before the releaser closes the stream.
        streamReleaser.register(1, resource, fontStream);

        fontStoringArgs.setStoringMode(1);
        fontStoringArgs.setDisposeStream(true);
        fontStoringArgs.setFontStream(new com.belvovio.viewer.internal.c.a.i.u.c.MemoryStream()
        {
            private final OutputStream stream = fontStream;

            // The whole buffer is copied to the resource stream on dispose. An IO failure is
            // logged and rethrown unchecked, and then super.dispose is skipped.
            @Override
            protected void dispose(boolean disposing)
            {
                try
                {
                    stream.write(getBuffer());
                }
                catch (IOException ex)
                {
                    ViewerLogger.error(ex, "089ee9efc9fa - {}", ex.getMessage());
                    throw new BelvoVioViewerException(ex);
                }

                super.dispose(disposing);
            }
        });
        fontStoringArgs.setFontUrl(resourceUrl);
    }

    /**
     * SVG bytes are always read as UTF-8.
     */
    public final String decodeSvg(byte[] content)
    {
        return Encoding.getUTF8().getString(content);
    }
}
