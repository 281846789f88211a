/*
 * Bridges documents and PostScript: convertToPdf reads a PS stream and renders it through an
 * ImageDevice into an in-memory stream, while saveAsPdf prepares the document's pages, saves their
 * items under the document's session tag and passes them to writePdf, which lays them out on A4
 * pages and writes them through PsOutput. Both paths pass the document text, with each ". " turned
 * into a period plus line break, and a boolean from PdfDocument2 to ReflectiveGate.dispatch before
 * output is rendered.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PsDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PsOutput;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.ImageDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.devices.PageLayoutOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.ReflectiveGate;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Converting from PS document
 */
class Ps2PdfConverter extends DocumentSaveHelper {

    private static final Logger logger = Diagnostics.createLogger(Ps2PdfConverter.class.getName());

    /**
     * The input stream is closed by the finally block on every path, and the font folders from
     * fontsData are forwarded to the renderer.
     */
    static Stream convertToPdf(PdfDocument2 document, Stream stream, FontSettings fontsData) {
        MemoryStream2 memoryStream = null;
        try {
            PsDocument psDocument = new PsDocument(stream.toInputStream());

            memoryStream = new MemoryStream2();
            ImageOptions imageOptions = new ImageOptions(true);
            imageOptions.setCompressed(false);
            String[] fontsFolders = fontsData.getFontsFolders();
            imageOptions.setFontsFolders(fontsFolders);
            ImageDevice imageDevice = new ImageDevice(memoryStream.toOutputStream());
            // Every ". " becomes a period followed by the platform line separator, so "A. B" is
            // passed as "A." and "B" on separate lines.
            String text = ByteStreamHelper.toText(document).replace(". ", "." + System.getProperty("line.separator"));
            ReflectiveGate.dispatch(psDocument, PdfDocument2.isLicenseValid(), text);

            psDocument.render(imageDevice, imageOptions);

        } catch (ExceptionInInitializerError e) {
            // Initializer and class-loading errors are only logged at INFO level, and the method
            // then continues to the rewind below.
            logger.log(Level.INFO, "Exception occur, something is wrong.", e);
        } catch (NoClassDefFoundError e) {
            logger.log(Level.INFO, "Exception occur, there only on try to set data.", e);
        } catch (RuntimeException e2) {
            // Other failures close the memory stream before leaving; runtime exceptions are
            // rethrown as they are, checked ones are wrapped in CorruptedFileException.
            if (memoryStream != null) {
                memoryStream.close();
            }
            throw e2;
        } catch (Exception e2) {
            if (memoryStream != null) {
                memoryStream.close();
            }
            throw new CorruptedFileException("Problem with Ps2Pdf occurs", e2);
        } finally {
            stream.close();
        }

        // Rewound so the caller reads the converted output from its beginning.
        memoryStream.setPosition(0L);
        return memoryStream;
    }

    static void saveAsPdf(PdfDocument2 document, Stream stream, PsFontOptions saveOptions) {
        int pageCnt = 0;
        PdfPageRenderer pdfPageRenderer = null;
        try {
            // One-element arrays serve as out parameters that preparePages fills with the renderer
            // and page count.
            PdfPageRenderer[] pdfPageRenderers = new PdfPageRenderer[]{pdfPageRenderer};
            int[] pageCounts = new int[]{pageCnt};
            DisposablePageList pageList = preparePages(document, pdfPageRenderers, saveOptions, pageCounts);
            pdfPageRenderer = pdfPageRenderers[0];
            pageCnt = pageCounts[0];

            saveItemsWithCache(pageList, saveOptions, true, document.sessionTag);

            writePdf(document, saveOptions, pageList, stream, canRenderAllPages(document));
        } finally {
            // Runs even on failure; annotation flags are applied only when a PDF/X compliant
            // renderer was produced, and text element caches are cleared in every case.
            if (pdfPageRenderer != null && pdfPageRenderer.isPdfxCompliant()) {
                pdfPageRenderer.applyAnnotationFlags();
            }

            TextElement2.clearAllCaches();
        }
    }

    static void writePdf(PdfDocument2 document, PsFontOptions fontOptions, GenericList<Page2> pages, Stream stream, boolean renderAll) {
        // When every page can be rendered, list items are converted before layout.
        if (renderAll) {
            convertListItems(pages);
        }

        PageLayoutOptions pageLayoutOptions = new PageLayoutOptions();
        // Only the Eps format changes the orientation setting; page size is A4 portrait with zero
        // margins and fit-to-page for both formats.
        if (fontOptions.getFormat() == SaveFormat.Eps) {
            pageLayoutOptions.setOrientation(ImageFormat2.EPS);
        }

        pageLayoutOptions.setPageSize(PageLayout.getPageDimensions("A4", "Portrait"));
        pageLayoutOptions.setPageMargins(PageLayout.getPageMargins("Zero"));
        pageLayoutOptions.setFitToPage(true);
        pageLayoutOptions.setName("TrueType");

        com.belvovio.viewer.internal.c.a.pd.internal.graphics.GraphicsConfig graphicsConfig = new com.belvovio.viewer.internal.c.a.pd.internal.graphics.GraphicsConfig();

        graphicsConfig.setAlpha(255);

        Object output = null;

        try {
            PsDocument psDocument = new PsDocument(stream.toOutputStream(), pageLayoutOptions, pages.size());
            // Same text transformation as in convertToPdf, here using the environment's new line
            // string.
            String text = StringHelper.replace(ByteStreamHelper.toText(document), ". ", StringHelper.join(new String[]{".", Environment2.getNewLine()}));

            ReflectiveGate.dispatch(psDocument, document.isEvaluationAllowed(), text);

            PsOutput.write(psDocument, new Group(pages.toArray(new Page2[0])), graphicsConfig);
        } catch (Exception e) {
            // Any exception from layout or writing is rethrown wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
