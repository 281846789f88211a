/*
 * Writes one page of a word-processing document as an SVG-based HTML package. writePage sets the
 * current page index and a fresh CSS buffer, then builds save options whose resource callback is
 * handleResource. The document then saves into the HTML stream. During the save, CSS is collected
 * in the buffer and every other resource goes to its own per-page stream. After the save,
 * writeStylesheet rewrites the collected CSS with the page's resource URL as prefix and stores it
 * as the page's ".css" resource. Every stream opened for the page is registered with a releaser
 * that closes when the page is done.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.layout7.WordsSvgSaveOptions;
import com.belvovio.viewer.internal.layout7.ResourceSavingArgs;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.StreamUtils;
import com.belvovio.viewer.utils.TextWriter;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.WordsDocumentViewer;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DeferredStreamReleaser;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.ExtensionCounter;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.PageSetHelper;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.StylesheetBuilder;

import java.io.OutputStream;

/**
 * Converts words files to Html.
 */
public class WordsHtmlPackageRenderer extends AbstractSvgRenderer {
    private final WordsDocumentViewer wordsDocument;
    /**
     * Replaced at the start of each writePage and filled by handleResource during the save. It is
     * read and released in writeStylesheet, so it holds CSS for one page only.
     */
    private ReusableByteStream cssBuffer;
    /**
     * Set by writePage and read by handleResource, writeStylesheet and writeCssFile. It must hold
     * the current page before the save starts.
     */
    private int pageIndex;

    public WordsHtmlPackageRenderer(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
        wordsDocument = castDocument(WordsDocumentViewer.class);
    }

    public WordsDocumentViewer getWordsDocument() {
        return wordsDocument;
    }

    @Override
    public void writePage(final int pageIndex, final OutputStream htmlStream) {
        this.pageIndex = pageIndex;
        // A new buffer for each page keeps CSS from an earlier page out of this page's stylesheet.
        cssBuffer = new ReusableByteStream();
        try (ExtensionCounter extensionCounter = new ExtensionCounter()) {
            try (DeferredStreamReleaser releaser = new DeferredStreamReleaser(this::closeResourceStream2)) {
                final WordsSvgSaveOptions settings = createSaveSettings(pageIndex, releaser, extensionCounter);
                // handleResource is called for each resource while this save runs, so the buffer
                // is complete only once the call returns.
                getWordsDocument().getInstance().a(htmlStream, settings);
                // Runs after the save, so the CSS is complete, and inside the releaser block, so
                // the stylesheet stream is registered before the releaser closes.
                writeStylesheet(releaser);
            }
        } catch (final Exception e) {
            // Any failure is logged and wrapped in a BelvoVioException, including one thrown by
            // writeStylesheet or while closing.
            ViewerLogger.error(e, "2401f0c00266 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    private WordsSvgSaveOptions createSaveSettings(final int pageIndex, final DeferredStreamReleaser releaser, final ExtensionCounter extensionCounter) {
        final WordsSvgSaveOptions options = new WordsSvgSaveOptions();
        options.WP(false);
        options.setFitToViewPort(true);
        options.Va(true);
        options.UZ(false);
        options.setShowPageBorder(true);
        // The callback captures this page's releaser and counter, so every resource from this save
        // is numbered and released together.
        options.setResourceSavingCallback(option -> handleResource(option, releaser, extensionCounter));
        options.Va(false);
        options.getMetafileOptions().auN(2);
        try {
            // The page set is built from the view options, the document's page count and the
            // requested index. If that fails, only a warning is logged and the options are
            // returned without a page set.
            options.setPageSet(PageSetHelper.createPageSet(htmlOptions, this.wordsDocument.getInstance().getPageCount(), pageIndex));
        } catch (final Exception e) {
            ViewerLogger.warning(e, "8d2f12477c72 - Can't set page set!");
        }
        return options;
    }

    public final void handleResource(final ResourceSavingArgs options, final DeferredStreamReleaser releaser, final ExtensionCounter extensionCounter) {
        // The extension includes the dot, which is why the checks below compare with ".css",
        // ".woff" and so on.
        final String fileExtension = Path.getExtension(options.getResourceFileName());
        if (".css".equals(fileExtension)) {
            // CSS gets no resource of its own here. It goes to the shared buffer and is rewritten
            // later by writeStylesheet.
            options.setResourceStream(cssBuffer);
        } else {
            // Only font files (.woff, .eot and .ttf) are created with the caching flag set; all
            // other resources are created without it.
            final boolean caching = ".woff".equals(fileExtension) || ".eot".equals(fileExtension) || ".ttf".equals(fileExtension);
            // The counter's value for each extension keeps same-type resources distinct; for
            // example, two ".png" images from one page get separate values.
            final Resource resource = createResource(fileExtension, extensionCounter.add(fileExtension), caching);
            final OutputStream stream = createResourceStream2(pageIndex, resource);
            final String url = createResourceUrl2(pageIndex, resource);
            // The stream is registered for deferred closing under this page before the export
            // writes to it.
            releaser.register(pageIndex, resource, stream);
            options.setResourceStream(stream);
            options.setResourceFileUri(url);
            try {
                // The export is given the resource's own file name. A failure here is logged and
                // wrapped in a BelvoVioException.
                options.setResourceFileName(resource.getFileName());
            } catch (final Exception e) {
                ViewerLogger.error(e, "0af449c2f66a - {}", e.getMessage());
                throw new BelvoVioException(e);
            }
        }
        // This is set for every resource, including the CSS buffer, so the buffer stays readable
        // for writeStylesheet and the registered streams are left for the releaser to close.
        options.setKeepResourceStreamOpen(true);
    }

    private void writeStylesheet(final DeferredStreamReleaser releaser) {
        // Reads all of the buffered CSS as text.
        final String stylesheet = StreamUtils.readText(cssBuffer.openAutoReleasingStream());
        final String tilePrefix = getResourceUrl(pageIndex);
        final StylesheetBuilder stylesheetBuilder = new StylesheetBuilder();
        // StylesheetBuilder rewrites the raw CSS using the page's resource URL as the prefix.
        final String css = stylesheetBuilder.build(stylesheet, tilePrefix);
        writeCssFile(css, releaser);
        // The buffer is released only after the rewritten CSS has been written out.
        cssBuffer.release();
    }

    private void writeCssFile(final String css, final DeferredStreamReleaser releaser) {
        // The stylesheet is always resource index 0 with ".css" and no caching. handleResource
        // never creates a ".css" resource, so the counter cannot produce a clash with it.
        final Resource resource = createResource(".css", 0, false);
        final OutputStream stream = createResourceStream2(pageIndex, resource);
        // The text is written before the stream is registered, and the releaser closes the stream
        // later.
        TextWriter.writeText(css, stream);
        releaser.register(pageIndex, resource, stream);
    }
}
