/*
 * Saves one web page as SVG and routes every resource the save emits through resourceSaving.
 * Before the save starts, writePage resets the per-page fields that resourceSaving reads
 * (currentPage, cssBuffer and resourceNames) and stores the releaser in resourceSaver. During the
 * save, CSS is gathered in memory, and saveDocumentCss writes it once afterwards as a single
 * stylesheet; every other resource gets its own stream and URL. Any exception is logged and
 * rethrown as BelvoVioViewerException.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.WebDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DeferredStreamReleaser;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.ExtensionCounter;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.StylesheetBuilder;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.layout7.ResourceSavingCallback;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.internal.layout7.WordsSvgSaveOptions;
import com.belvovio.viewer.internal.layout7.ResourceSavingArgs;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.StreamUtils;
import com.belvovio.viewer.utils.TextWriter;
import com.belvovio.viewer.utils.io.ByteBuffer;
import com.belvovio.viewer.utils.io.DisposeUtils;

import java.io.OutputStream;
import java.util.Objects;

/**
 * Produces SVG for web documents through the base class and, as a ResourceSavingCallback,
 * receives each resource emitted while a page is saved.
 */
public class WebDocumentRenderer extends AbstractSvgRenderer implements ResourceSavingCallback {
    private WebDocument webDocument = castDocument(WebDocument.class);
    private ByteBuffer cssBuffer;
    private int currentPage;
    private ExtensionCounter resourceNames;
    private DeferredStreamReleaser resourceSaver;

    public WebDocumentRenderer(Document2 document, HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
    }

    @Override
    protected void writePage(int pageNumber, OutputStream stream) {
        try {
            currentPage = pageNumber;
            cssBuffer = new ByteBuffer();
            resourceNames = new ExtensionCounter();

            // The releaser is closed when this block ends, after saveDocumentCss has registered
            // the stylesheet stream, and resourceNames is released even when the save throws.
            try (DeferredStreamReleaser releaser = new DeferredStreamReleaser(this::closeResourceStream2)) {
                resourceSaver = releaser;

                WordsSvgSaveOptions saveOptions = createSaveOptions(pageNumber);
                webDocument.getInstance().a(stream, saveOptions);

                saveDocumentCss();
            } finally {
                DisposeUtils.release(resourceNames);
            }
        } catch (Exception e) {
            ViewerLogger.error(e, "afe07d874a1c - can't save web document");
            throw new BelvoVioViewerException(e);
        }
    }

    private WordsSvgSaveOptions createSaveOptions(int pageNumber) {
        WordsSvgSaveOptions options = new WordsSvgSaveOptions();
        options.WP(false);
        options.setFitToViewPort(true);
        options.Va(true);
        options.UZ(false);
        options.setShowPageBorder(true);
        // Registering this object is what makes the save call resourceSaving for each emitted
        // resource.
        options.setResourceSavingCallback(this);
        options.Va(false);
        options.getMetafileOptions().auN(2);
        // The page number is shifted down by one, so page 1 is passed as PageSet(0).
        options.setPageSet(new PageSet(pageNumber - 1));

        return options;
    }

    @Override
    public void resourceSaving(ResourceSavingArgs args) {
        String originalExtension = Path.getExtension(args.getResourceFileName());
        // Every .css resource of the page is written into the same cssBuffer instead of into a
        // file of its own.
        if (Objects.equals(originalExtension, ".css")) {
            args.setKeepResourceStreamOpen(true);
            args.setResourceStream(cssBuffer.toOutputStream());
        } else {
            // Font detection is a case-sensitive match on the extension, so ".woff", ".eot" and
            // ".ttf" count as fonts but ".TTF" does not.
            boolean isFont = Objects.equals(originalExtension, ".woff")
                    || Objects.equals(originalExtension, ".eot")
                    || Objects.equals(originalExtension, ".ttf");
            Resource resource = createResource(originalExtension, resourceNames.add(originalExtension), isFont);
            OutputStream resourceStream = createResourceStream2(currentPage, resource);
            String resourceUrl = createResourceUrl2(currentPage, resource);

            // The stream is registered with the releaser for this page and left open for the save,
            // which is why KeepResourceStreamOpen is set below.
            resourceSaver.register(currentPage, resource, resourceStream);

            args.setResourceStream(resourceStream);
            args.setResourceFileUri(resourceUrl);

            try {
                args.setResourceFileName(resource.getFileName());
            } catch (Exception exception) {
                ViewerLogger.warning(exception, "ffd9bcbb7d55 - Can't set resource file name");
            }

            args.setKeepResourceStreamOpen(true);
        }
    }

    private void saveDocumentCss() {
        // The buffer is rewound to position 0 before reading, so the text is read from its start.
        cssBuffer.setPosition(0L);
        String text = StreamUtils.readText(cssBuffer.toInputStream());

        // The stylesheet builder receives the collected CSS text together with the page's resource
        // URL.
        String cssLink = getResourceUrl(currentPage);
        String css = new StylesheetBuilder().build(text, cssLink);

        saveCssResource(css);
        cssBuffer.close();
    }

    private void saveCssResource(String css) {
        // The stylesheet is created with index 0 and registered only after its text has been
        // written.
        Resource resource = createResource(".css", 0, false);
        OutputStream stream = createResourceStream2(currentPage, resource);
        TextWriter.writeText(css, stream);
        resourceSaver.register(currentPage, resource, stream);
    }
}
