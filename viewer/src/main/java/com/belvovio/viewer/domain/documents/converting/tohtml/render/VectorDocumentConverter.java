/*
 * Converts a metafile document page to SVG while writing its embedded images and fonts out as
 * separate resources. writePage records the page number, then saves with SvgOptions whose callback
 * sends image and font requests to storeImageResource and storeFontResource and turns the finished
 * SVG bytes into a string. Each resource gets a stream and URL from the base class, and its stream
 * is registered with a DeferredStreamReleaser. That releaser is closed when writePage's try block
 * ends, after save has returned. A new counter and releaser are created for each page.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.MetafileDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DeferredStreamReleaser;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.ExtensionCounter;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.IoUtils;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.IOException;
import java.io.OutputStream;

public class VectorDocumentConverter extends AbstractSvgRenderer {

    private final MetafileDocument vectorDocument = castDocument(MetafileDocument.class);
    /**
     * Page being written; the callbacks ignore the page number the saver passes them and use this
     * field, so it is only meaningful while writePage is running.
     */
    private int pageNumber;

    public VectorDocumentConverter(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
    }

    public MetafileDocument getVectorDocument() {
        return vectorDocument;
    }

    @Override
    protected void writePage(final int pageNumber, final OutputStream output) {
        this.pageNumber = pageNumber;

        // save document as svg to stream
        try (final ExtensionCounter fileExtensions = new ExtensionCounter();
             final DeferredStreamReleaser resourceReleaser = new DeferredStreamReleaser(this::closeResourceStream2)) {

            final com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions vectorOptions = createVectorOptions(fileExtensions, resourceReleaser);
            getVectorDocument().getInstance().save(output, vectorOptions);
        }
    }

    private com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions createVectorOptions(
            final ExtensionCounter fileExtensions,
            final DeferredStreamReleaser resourceReleaser) {
        final com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions vectorOptions = new com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions();
        vectorOptions.setVectorRasterizationOptions(getVectorDocument().createVectorRasterizationOptions());
        vectorOptions.setResourceCallback(new com.belvovio.viewer.internal.c.a.i.h.t.SvgResourceCallback() {
            @Override
            public String onImageResourceReady(
                    byte[] bytes, int pageNumber, String fileName, boolean[] cancel) {
                return storeImageResource(bytes, fileName, cancel, fileExtensions, resourceReleaser);
            }

            @Override
            public void onFontResourceReady(com.belvovio.viewer.internal.c.a.i.h.t.FontStoringArgs fontRequest) {
                storeFontResource(fontRequest, fileExtensions, resourceReleaser);
            }

            @Override
            public String onSvgDocumentReady(byte[] bytes, String fileName) {
                return decodeSvg(bytes);
            }
        });
        return vectorOptions;
    }

    public final String storeImageResource(
            final byte[] blob,
            final String fileName,
            final boolean[] cancel,
            final ExtensionCounter fileExtensions,
            final DeferredStreamReleaser resourceReleaser) {
        // Out-parameter from the saver; cleared so the image is not reported as cancelled.
        cancel[0] = false;

        // create image resource
        final String extension = Path.getExtension(fileName);
        // The value the counter returns after recording this extension goes into the resource; the
        // counter is recreated for each page.
        final Resource resource = createResource(extension, fileExtensions.add(extension), true);
        final OutputStream resourceStream = createResourceStream2(pageNumber, resource);
        // Stream and URL come from the same resource, so the returned name refers to the bytes
        // written below.
        final String resourceName = createResourceUrl2(pageNumber, resource);

        // save resource name and content
        final ReusableByteStream cache = new ReusableByteStream();
        IoUtils.write(cache, blob);
        cache.writeTo(resourceStream);
        cache.release();
        // The stream is not closed here; the releaser holds it until writePage finishes.
        resourceReleaser.register(pageNumber, resource, resourceStream);
        return resourceName;
    }

    public final void storeFontResource(
            final com.belvovio.viewer.internal.c.a.i.h.t.FontStoringArgs fontRequest,
            final ExtensionCounter fileExtensions,
            final DeferredStreamReleaser resourceReleaser) {
        // With fonts excluded, storing mode 0 is set and no resource or stream is created for the
        // font.
        if (htmlOptions.isExcludeFonts()) {
            fontRequest.setStoringMode(0);
            return;
        }

        // create font resource
        final String extension = Path.getExtension(fontRequest.getFontFileName());
        final Resource resource = createResource(extension, fileExtensions.add(extension), true);
        final OutputStream resourceStream = createResourceStream2(pageNumber, resource);
        final String resourceName = createResourceUrl2(pageNumber, resource);

        // save resource name and content
        resourceReleaser.register(pageNumber, resource, resourceStream);

        // setDisposeStream(true) and the dispose override below mean the font bytes reach the
        // resource stream only when the memory stream is disposed; the resource stream was
        // registered above, so it stays open until writePage ends.
        fontRequest.setStoringMode(1);
        fontRequest.setDisposeStream(true);
        fontRequest.setFontStream(new com.belvovio.viewer.internal.c.a.i.u.c.MemoryStream() {
            private final OutputStream outputStream = resourceStream;

            @Override
            protected void dispose(boolean releaseManaged) {
                try {
                    // Copies the memory stream's backing buffer to the resource stream before the
                    // base dispose releases it.
                    outputStream.write(getBuffer());
                } catch (IOException e) {
                    ViewerLogger.error(e, "089ee9efc9fa - {}", e.getMessage());
                    // An I/O failure is logged and rethrown unchecked, since this dispose override
                    // declares no checked exceptions.
                    throw new BelvoVioViewerException(e);
                }
                super.dispose(releaseManaged);
            }
        });

        fontRequest.setFontUrl(resourceName);
    }

    /**
     * Decodes the finished SVG bytes as UTF-8 and returns the text to the saver through
     * onSvgDocumentReady.
     */
    public final String decodeSvg(final byte[] blob) {
        return Encoding.getUTF8().getString(blob);
    }
}
