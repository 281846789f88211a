package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.EmailDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.StylesheetBuilder;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DeferredStreamReleaser;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.ExtensionCounter;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.viewer.internal.layout7.CssSavingArgs;
import com.belvovio.viewer.internal.layout7.FontSavingArgs;
import com.belvovio.viewer.internal.layout7.WordsHtmlSaveOptions;
import com.belvovio.viewer.internal.layout7.ImageSavingArgs;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.utils.IoUtils;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Renders email as flowing HTML. Images, fonts and CSS go to separate resources, and their file
 * names in the HTML and CSS are rewritten to resource URLs.
 */
public class HtmlConverter extends ResourceAwareConverter {

    /**
     * Initialized after the superclass constructor returns.
     */
    private final EmailDocument htmlDocument = castDocument(EmailDocument.class);
    private Resource cssResource;
    private ReusableByteStream cssBuilder;
    private String pageName;
    private Map<String, String> resourceNames;
    private int pageIndex;

    public HtmlConverter(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
    }

    public EmailDocument getHtmlDocument() {
        return htmlDocument;
    }

    /**
     * The fields reset here are per-page state. The save callbacks read pageIndex, cssBuilder and
     * resourceNames, so all of them must be set before saving. Each call discards the previous
     * page's state.
     */
    @Override
    public void renderPage(final int pageNumber, final OutputStream output) {
        pageIndex = pageNumber;
        cssBuilder = new ReusableByteStream();
        cssResource = createResourceByName(".css", false);
        pageName = getResourceUrl(pageNumber);
        resourceNames = new HashMap<>();
        try (final ExtensionCounter fileExtensions = new ExtensionCounter();
             final DeferredStreamReleaser resourceReleaser = new DeferredStreamReleaser(this::closeResourceStream2);
             ReusableByteStream documentBuffer = new ReusableByteStream()) {

            // Order matters. Saving fills resourceNames and cssBuilder through the callbacks. Only
            // after that can the HTML and styles be rewritten.
            final WordsHtmlSaveOptions documentSettings = createDocumentSettings(pageNumber, resourceReleaser, fileExtensions);
            // save email as html to stream
            htmlDocument.getInstance().a(documentBuffer, documentSettings);
            // read html file and replace resource names to unique one
            writeStyledStream(documentBuffer.openAutoReleasingStream(), output, resourceNames);
            // generate styles
            writeHtmlWithStyles(resourceNames, resourceReleaser);
        } catch (final Exception e) {
            // Failures from saving, rewriting or closing the try resources are all logged and
            // wrapped.
            ViewerLogger.error(e, "57693d366c50 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    /**
     * The whole HTML is read into memory before names are replaced.
     */
    private void writeStyledStream(final InputStream stream, final OutputStream output, final Map<String, String> replacements) {
        // read all content
        String html = IoUtils.readText(stream);
        // replace resource names
        html = replaceResourceNames(html, replacements);
        // write result to output stream
        TextUtils.writeText(html, output);
    }

    private WordsHtmlSaveOptions createDocumentSettings(
            final int pageNumber,
            final DeferredStreamReleaser resourceReleaser,
            final ExtensionCounter fileExtensions) {
        // The CSS URL is computed from cssResource, so renderPage must create cssResource first.
        final String cssPath = createResourceUrl2(pageNumber, cssResource);

        final WordsHtmlSaveOptions documentSettings = new WordsHtmlSaveOptions();
        documentSettings.setCssClassPrefix(pageName);
        documentSettings.setExportFontResources(!(htmlOptions.isExcludeFonts()));
        documentSettings.setImageSavingCallback(args -> writeImageResource(args, resourceReleaser, fileExtensions));
        documentSettings.setFontSavingCallback(args -> writeEmbeddedResource(args, resourceReleaser, fileExtensions));
        documentSettings.setCssSavingCallback(args -> writeCssResource(args, resourceReleaser));
        documentSettings.setCssStyleSheetType(2);
        documentSettings.setCssStyleSheetFileName(cssPath);
        return documentSettings;
    }

    /**
     * Called during save for each image. The stream and URL come from the same resource, so the
     * written bytes and the rewritten name agree.
     */
    public final void writeImageResource(
            final ImageSavingArgs options,
            final DeferredStreamReleaser resourceReleaser,
            final ExtensionCounter fileExtensions)  {
        final String extension = Path.getExtension(options.getImageFileName());
        // The counter is fed this extension before the resource is created. Its result is the
        // second argument to createResource.
        final Resource resource = createResource(extension, fileExtensions.add(extension), false);
        final OutputStream resourceStream = createResourceStream2(pageIndex, resource);
        final String resourceName = createResourceUrl2(pageIndex, resource);

        // save resource name and content
        resourceReleaser.register(pageIndex, resource, resourceStream);
        // Maps the file name the HTML will contain to the resource URL used by
        // replaceResourceNames.
        resourceNames.put(resource.getFileName(), resourceName);

        // set custom stream for image resource
        options.setImageStream(resourceStream);
        try {
            options.setImageFileName(resource.getFileName());
        } catch (final Exception e) {
            ViewerLogger.error(e, "a56ad9e09a3a - {}", e.getMessage());
            // A name-setting failure aborts the whole page as BelvoVioException.
            throw new BelvoVioException(e);
        }
        options.setKeepImageStreamOpen(true);
    }

    /**
     * Styles are collected in memory in cssBuilder and not written straight out.
     * writeHtmlWithStyles rewrites them after saving.
     */
    public final void writeCssResource(
            final CssSavingArgs options,
            final DeferredStreamReleaser resourceReleaser) {
        // save resource name and content
        resourceReleaser.register(pageIndex, cssResource, cssBuilder);

        // set custom stream for style resource
        options.setCssStream(cssBuilder);
        options.setKeepCssStreamOpen(true);
    }

    /**
     * Same flow as writeImageResource, for fonts and other embedded files.
     */
    public final void writeEmbeddedResource(
            final FontSavingArgs options,
            final DeferredStreamReleaser resourceReleaser,
            final ExtensionCounter fileExtensions) {
        final String extension = Path.getExtension(options.getFontFileName());
        final Resource resource = createResource(extension, fileExtensions.add(extension), true);
        final OutputStream fontStream = createResourceStream2(pageIndex, resource);
        final String resourceName = createResourceUrl2(pageIndex, resource);

        // save resource name and content
        resourceReleaser.register(pageIndex, resource, fontStream);
        resourceNames.put(resource.getFileName(), resourceName);

        // set custom stream for font resource
        options.setFontStream(fontStream);
        try {
            options.setFontFileName(resource.getFileName());
        } catch (final Exception e) {
            ViewerLogger.error(e, "f4a2a66d4d91 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
        options.setKeepFontStreamOpen(true);
    }

    // write generated css
    private void writeStyles(final String styles, final DeferredStreamReleaser resourceReleaser) {
        // A fresh stream is opened for the same cssResource that the save callback registered.
        final OutputStream stream = createResourceStream2(pageIndex, cssResource);
        TextUtils.writeText(styles, stream);
        resourceReleaser.register(pageIndex, cssResource, stream);
    }

    private String replaceResourceNames(String html, Map<String, String> replacements) {
        final msStringBuilder sb = new msStringBuilder(html);
        // Every occurrence of each key is replaced. An empty map returns the input unchanged.
        for (final Map.Entry<String, String> entry : replacements.entrySet()) {
            sb.replace(entry.getKey(), entry.getValue());
        }
        return sb.toString();
    }

    private void writeHtmlWithStyles(final Map<String, String> replacements, final DeferredStreamReleaser resourceReleaser) {
        // Must run after saving, while cssBuilder is still full. Styles are prefixed with the page
        // name, then file names are rewritten the same way as in the HTML.
        String styles = cssBuilder.toString();
        styles = new StylesheetBuilder().build(styles, pageName);
        styles = replaceResourceNames(styles, replacements);
        writeStyles(styles, resourceReleaser);
    }
}
