/*
 * Renders one page of a spreadsheet document to HTML and writes its images and other resources as
 * separate per-page resources. renderPage records the page index and creates a per-page extension
 * counter and a deferred releaser. It then builds HTML save options whose stream provider sends
 * each resource through onResourceSaving, and finally asks the document's page to render into the
 * output stream. onResourceSaving reads the pageIndex field, so it depends on renderPage having
 * set it first.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.converting.tohtml.utils.ExtensionCounter;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DeferredStreamReleaser;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.shapes.HtmlSaveOptions;
import com.belvovio.viewer.internal.shapes.ResourceStreamProvider;
import com.belvovio.viewer.internal.shapes.WorkbookSaveOptions;
import com.belvovio.viewer.internal.shapes.HtmlResource;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.ms.lang.ReservedForInternalUse;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.results.Resource;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.SpreadsheetDocument;

import java.io.OutputStream;

/**
 * Converts Cells workbooks to Html.
 */
public class CellsHtmlRenderer extends ResourceAwareConverter {
    private final SpreadsheetDocument cellsDocument;
    /**
     * Set at the start of renderPage and read by onResourceSaving while the page renders. It is
     * shared state, so it holds the index of the page currently being rendered.
     */
    private int pageIndex;

    public CellsHtmlRenderer(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
        cellsDocument = castDocument(SpreadsheetDocument.class);
    }

    public SpreadsheetDocument getCellsDocument() {
        return cellsDocument;
    }

    @Override
    public void renderPage(final int pageIndex, final OutputStream stream) {
        this.pageIndex = pageIndex;
        // The counter and releaser are created per page, so extension numbering starts over for
        // each page. The inner resource closes first: the releaser, given closeResourceStream2,
        // closes before the counter.
        try (ExtensionCounter extensionCounter = new ExtensionCounter()) {
            try (DeferredStreamReleaser releaser = new DeferredStreamReleaser(this::closeResourceStream2)) {
                final WorkbookSaveOptions context = createExportContext(pageIndex, releaser, extensionCounter);
                getCellsDocument().getPage(pageIndex).renderCells(stream, context);
            }
        } catch (final Exception e) {
            // Any exception is logged and wrapped in a BelvoVioException. This includes exceptions
            // thrown while closing the releaser or the counter.
            ViewerLogger.error(e, "ca6069141233 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    private WorkbookSaveOptions createExportContext(final int pageIndex, final DeferredStreamReleaser releaser, final ExtensionCounter extensionCounter) {
        final HtmlSaveOptions settings = new HtmlSaveOptions();

        // The flags from here to setExportBogusRowData are the same for every page. The comments,
        // font, headings, grid lines and overflow settings come from the HtmlViewOptions and its
        // spreadsheet options.
        settings.setExportActiveWorksheetOnly(true);
        settings.setExportHiddenWorksheet(true);
        settings.setExportPrintAreaOnly(true);
        settings.setHiddenColDisplayType(255);
        settings.setExportComments(this.htmlOptions.isRenderComments());
        settings.setDefaultFontName(this.htmlOptions.getDefaultFontName());
        settings.setExportHeadings(this.htmlOptions.getSpreadsheetOptions().isRenderHeadings());
        settings.setExportBogusRowData(true);
        settings.setExportGridLines(this.htmlOptions.getSpreadsheetOptions().isRenderGridLines());
        // The view's text overflow mode is turned into the save options' cross-string type by
        // SpreadsheetDocument.getOverflowModeFlag.
        settings.setHtmlCrossStringType(SpreadsheetDocument.getOverflowModeFlag(this.htmlOptions.getSpreadsheetOptions().getTextOverflowMode()));

        // The export calls beforeWrite for each resource before writing it, which lets
        // onResourceSaving supply the target stream and URL. afterWrite does nothing, so the
        // registered streams are left to the releaser.
        settings.setStreamProvider(new ResourceStreamProvider() {
            @Override
            public void beforeWrite(final HtmlResource options) {
                onResourceSaving(options, releaser, extensionCounter);
            }

            @Override
            public void afterWrite(HtmlResource options) {
            }
        });

        // The prefix comes from getResourceUrl for this pageIndex, so it varies with the page
        // being rendered.
        settings.setCssPrefix(this.getResourceUrl(pageIndex));

        return settings;
    }

    @ReservedForInternalUse
    public final void onResourceSaving(final HtmlResource options, final DeferredStreamReleaser releaser, final ExtensionCounter extensionCounter) {
        final String fileExtension = Path.getExtension(options.getDefaultPath());
        final Resource resource = createResource(fileExtension, extensionCounter.add(fileExtension), false);
        final String url = createResourceUrl2(pageIndex, resource);
        final OutputStream stream = createResourceStream2(pageIndex, resource);
        releaser.register(pageIndex, resource, stream);
        options.setCustomPath(url);
        options.setStream(stream);
    }
}
