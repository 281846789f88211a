/*
 * Saves a document to DOCX: saveDocument installs a progress tracker on the options, prepares the
 * pages, saves their items and hands the page list to writeDocument, which configures a
 * PageRenderer and writes the result to the output stream. Around this, the scaling level of the
 * document's context is forced to 0 and restored afterwards, and text element caches are cleared
 * whether or not saving succeeds.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.c.a.pd.internal.pagecontent.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.docx.RenderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;

/**
 * Saving document to Docx format
 */
class DocxSaver extends DocumentSaveHelper {

    static void saveDocument(PdfDocument2 document, Stream output, PptxRenderOptions saveOptions) {
        // Null options are rejected before any tracker, font or scaling state is touched.
        if (saveOptions == null) {
            throw new CorruptedFileException("SaveOptions may not be null!");
        }

        // Both branches build the same tracker and differ only in the three numeric arguments,
        // chosen by whether every page can be rendered.
        if (canRenderAllPages(document)) {
            int numberOfPages = saveOptions.countPages(document);
            saveOptions.setProgressTracker(new ConversionProgressTracker(saveOptions, numberOfPages,
                    23, 47, 30, saveOptions.getColorMode(), SaveFormat.DocX));
        } else {
            int numberOfPages2 = saveOptions.countPages(document);
            saveOptions.setProgressTracker(new ConversionProgressTracker(saveOptions, numberOfPages2, 0,
                    61, 39, saveOptions.getColorMode(), SaveFormat.DocX));
        }

        int level = 0;
        ScalingContext scalingContext = null;
        PdfPageRenderer pdfPageRenderer = null;
        try {
            SystemFontResolver.getInstance().reset();

            // The current level is saved and set to 0 for the whole save; the finally block
            // restores it only if the context was obtained.
            scalingContext = ScalingContext.ofContext(document.pdfCore.getContext().getMode());
            level = scalingContext.getLevel();
            scalingContext.setLevel(0);

            int startPageIndex = 0;
            // One-element arrays act as out parameters that preparePagesInternal fills with the
            // renderer and the end page index.
            PdfPageRenderer[] pdfPageRenderers = new PdfPageRenderer[]{pdfPageRenderer};
            int[] endPageIndex = new int[]{0};

            boolean docNodeSaverActive = document.getSaveHandler() != null;
            DisposablePageList pages = preparePagesInternal(document, pdfPageRenderers, saveOptions, endPageIndex, docNodeSaverActive);
            pdfPageRenderer = pdfPageRenderers[0];
            startPageIndex = endPageIndex[0];

            saveItems(pages, saveOptions, true);

            writeDocument(pages, output, saveOptions);

        } finally {
            // Runs even when saving fails; annotation flags are applied only when a renderer was
            // produced and it reports PDF/X compliance.
            if (pdfPageRenderer != null && pdfPageRenderer.isPdfxCompliant()) {
                pdfPageRenderer.applyAnnotationFlags();
            }

            TextElement2.clearAllCaches();

            if (scalingContext != null) {
                scalingContext.setLevel(level);
            }
        }
    }

    private static void writeDocument(GenericList<Page2> pages, Stream output, PptxRenderOptions saveOptions) {
        // Five settings are copied from saveOptions onto a fresh RenderOptions in the pairing
        // shown, and initialize receives them before pages are rendered and streamed.
        RenderOptions renderOptions = new RenderOptions();
        renderOptions.setSettingsFlag(saveOptions.isEnabled());
        renderOptions.setResolution(saveOptions.getResolution());
        renderOptions.setEnabled(saveOptions.isHidden());
        renderOptions.setCompactFlag(saveOptions.isBold());
        renderOptions.setConverter(saveOptions.getConverter());

        PageRenderer pageRenderer = new PageRenderer();
        pageRenderer.initialize(renderOptions);
        pageRenderer.renderPages(pages);
        pageRenderer.renderStream(output);
    }
}
