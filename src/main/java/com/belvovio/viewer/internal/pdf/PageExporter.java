/*
 * Exports a document's pages as XML through XmlExporter. renderPage lowers the document's scaling
 * context level to 0 for the whole export and restores the saved level in its finally block. In
 * between it builds the page list with createPageList, processes it and writes it to the directory
 * of filePath. saveToFile and saveToStream both delegate to renderPage and differ only in whether
 * filePath or stream is passed.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.appearance.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.document.XmlExporter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;

class PageExporter extends DocumentSaveHelper
{
    private static void renderPage(final PdfDocument2 inputDocument, final String filePath, final Stream stream, final MobiXmlDocument mobiDocument) {
        int savedLevel = 0;
        ScalingContext context = null;
        PdfPageRenderer iteratee = null;
        try {
            context = ScalingContext.ofContext(inputDocument.getTrailer().getDocument().getContext());
            // The old level is read before 0 is set so the finally block can put it back; if
            // ofContext throws, context stays null and nothing is restored.
            savedLevel = context.getLevel();
            context.setLevel(0);
            final int filterBoolean = 0;
            // the helper hands back the renderer and the page count through these holders
            final PdfPageRenderer[] renderers = { iteratee };
            final int[] pageCounts = { 0 };
            // createPageList fills renderers[0] and pageCounts[0], which are read back right after
            // the call.
            final DocumentSaveHelper.DisposablePageList disposablePageList = createPageList(inputDocument, renderers, mobiDocument, pageCounts);
            iteratee = renderers[0];
            final int numberOfPages = pageCounts[0];
            processPages(disposablePageList, mobiDocument, false);
            final XmlExporter xmlExporter = new XmlExporter();
            // The export happens only when filePath is neither null nor empty, and its output
            // directory is the folder part of filePath.
            if (!StringHelper.isNullOrEmpty(filePath)) {
                xmlExporter.exportToDirectory(disposablePageList, filePath, PathUtils2.getDirectoryName(filePath));
            }
        }
        finally {
            // Runs on success and on failure. If createPageList never returned, the renderer is
            // null and the PDF/X step is skipped, but the text caches are still cleared.
            if (iteratee != null && iteratee.isPdfxCompliant()) {
                iteratee.applyAnnotationFlags();
            }
            TextElement2.clearAllCaches();
            if (context != null) {
                context.setLevel(savedLevel);
            }
        }
    }
    
    static void saveToFile(final PdfDocument2 inputDocument, final String filePath, final MobiXmlDocument mobiDocument) {
        renderPage(inputDocument, filePath, null, mobiDocument);
    }
    
    static void saveToStream(final PdfDocument2 inputDocument, final Stream stream, final MobiXmlDocument mobiDocument) {
        renderPage(inputDocument, null, stream, mobiDocument);
    }
}
