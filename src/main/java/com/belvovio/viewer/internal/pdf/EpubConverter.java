/*
 * Turns a document into paged output through two entry points. convertToPdf configures page size,
 * margins and font directories, then drives a StreamHtmlConverter with a PageRenderVisitor over
 * the document into the output stream. Afterwards it stamps the document info with a producer name
 * and the current UTC time. renderDocument prepares the document's pages and writes them as EPUB,
 * temporarily zeroing the catalog's scaling level. In a finally block it restores that level and
 * clears the text caches.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.html.services.IUserAgentService;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.html.rendering.StreamHtmlConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfrender.PageRenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfrender.PageRenderVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.epub.EpubExporter;
import com.belvovio.viewer.internal.c.a.pd.common.ItemCollection;

import java.util.Arrays;
import java.util.Iterator;

class EpubConverter extends DocumentSaveHelper {
    static void convertToPdf(Stream outputStream, Document2 document, EpubSaveOptions saveOptions) {
        Configuration cfg = createConfiguration();
        StreamHtmlConverter pageConverter = new StreamHtmlConverter();
        PageRenderSettings renderSettings = new PageRenderSettings();
        // Page size and all four margins are taken from the save options in points and applied to
        // the settings for every page.
        renderSettings.getPageSetup().getAnyPage().setSize(new Size(Unit.fromPoints(saveOptions.getPageSize().getWidth()), Unit.fromPoints(saveOptions.getPageSize().getHeight())));
        renderSettings.getPageSetup().getAnyPage().getMargin().getBottom().setLength(Unit.fromPoints((float) saveOptions.getMargins().getBottom()));
        renderSettings.getPageSetup().getAnyPage().getMargin().getLeft().setLength(Unit.fromPoints((float) saveOptions.getMargins().getLeft()));
        renderSettings.getPageSetup().getAnyPage().getMargin().getRight().setLength(Unit.fromPoints((float) saveOptions.getMargins().getRight()));
        renderSettings.getPageSetup().getAnyPage().getMargin().getTop().setLength(Unit.fromPoints((float) saveOptions.getMargins().getTop()));
        // Pages are adjusted to the widest page only when the options' page count value is exactly
        // 1.
        renderSettings.getPageSetup().setAdjustToWidestPage(saveOptions.getPageCountValue() == 1);

        PageRenderVisitor pageVisitor = new PageRenderVisitor((PdfDocument) document, renderSettings, true);
        ((PdfDocument2) document).reportPageError(pageConverter);
        pageConverter.convert(pageVisitor, outputStream, cfg);

        setDocumentInfo(document, "Aspose.PDF.EpubToPdfConverter", DateTime.now().toUniversal());
    }

    /**
     * The font directory list is the configuration's defaults followed by the folders gathered
     * from the font cache; the combined list replaces the configuration's setting.
     */
    private static Configuration createConfiguration() {
        Configuration cfg = new Configuration();
        String[] folders = ByteStringConverter.concat(cfg.getService(IUserAgentService.class).getFontsSettings().getFontDirectories(), collectFontFolders(FontFactory.getFontCache()));
        cfg.getService(IUserAgentService.class).getFontsSettings().setFontDirectories(folders, true);
        return cfg;
    }

    /**
     * Only cache entries that are DelegatingField contribute a folder. The array is sized for
     * every entry and Arrays.copyOf trims it to those filled, so five entries with two delegating
     * fields give a two-element array.
     */
    private static String[] collectFontFolders(ItemCollection fontCache) {
        String[] folders = new String[fontCache.size()];
        int i = 0;
        Iterator iterator = fontCache.iterator();
        while (iterator.hasNext()) {
            DelegatingField delegatingField = TypeHelper.asType((FontDataSource) iterator.next(), DelegatingField.class);
            if (delegatingField != null) {
                folders[i] = delegatingField.getFolderPath();
                i++;
            }
        }
        return Arrays.copyOf(folders, i);
    }

    static void renderDocument(PdfDocument2 document, Stream outputStream, ReflowOptions options) {
        PdfPageRenderer pageRenderer = null;
        DocumentSaveHelper.DisposablePageList specialPagesToDispose = null;
        // The scaling level is saved and forced to 0 for the export. The finally block restores it
        // only if ofContext succeeded, since savedLevel is meaningful only then.
        document.clearCache();
        int savedLevel = 0;
        ScalingContext scalingContext = null;
        try {
            scalingContext = ScalingContext.ofContext(document.getTrailer().getRoot().getCatalog());
            savedLevel = scalingContext.getLevel();
            scalingContext.setLevel(0);

            int[] dpiContainer = new int[] { 0 };
            final PdfPageRenderer[] rendererContainer = new PdfPageRenderer[] { pageRenderer };
            // preparePagesInternal returns the renderer and DPI through one-element arrays; its
            // last argument is true when the document has no save settings.
            specialPagesToDispose = preparePagesInternal(document, rendererContainer, options, dpiContainer, document.getSaveSettings() == null);
            pageRenderer = rendererContainer[0];
            int dpi = dpiContainer[0];

            saveItems(specialPagesToDispose, options, true);
            EpubExporter.writeEpub(specialPagesToDispose, options.toLibraryOptions(), outputStream);
        } finally {
            if (pageRenderer != null && pageRenderer.isPdfxCompliant()) {
                pageRenderer.applyAnnotationFlags();
            }

            TextElement2.clearAllCaches();
            if (scalingContext != null) {
                scalingContext.setLevel(savedLevel);
            }
        }
    }
}
