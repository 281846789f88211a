/*
 * Renders a PDF document's pages and writes them as an archive into a stream, optionally saving
 * them to a folder or file as well. renderTo temporarily sets the root resources' scaling level to
 * 1 and prepares the pages. It saves them when FontInfo2 names a folder or file, then hands a copy
 * of the page list to writeDocument. writeDocument builds archive options from the same info,
 * writes the archive bytes and flushes the stream. Cleanup in finally restores the previous
 * scaling level, applies annotation flags for a PDF/X-compliant renderer and clears text caches.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.archive.ArchiveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.archive.ArchiveWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

class SvgRenderer extends DocumentSaveHelper {
    private static final Logger logger = Diagnostics.createLogger(SvgRenderer.class.getName());

    static void renderTo(PdfDocument2 document, Stream stream, FontInfo2 info) {
        document.clearCache();
        int backupLinkPageWidth = 0;
        ScalingContext context = null;
        PdfPageRenderer pageRenderer = null;

        try {
            context = ScalingContext.ofContext(document.getTrailer().getRoot().getResources());
            // The old level is kept so the finally block can restore it; that restore happens only
            // if the context was actually obtained.
            backupLinkPageWidth = context.getLevel();
            context.setLevel(1);
            // One-element arrays act as out parameters; the renderer and skipped-page count are
            // read back from them after preparePages returns.
            PdfPageRenderer[] renderers = new PdfPageRenderer[]{pageRenderer};
            int[] skippedPages = new int[]{0};
            GenericList pages = preparePages(document, renderers, info, skippedPages, canRenderAllPages(document));
            pageRenderer = renderers[0];
            int offset = skippedPages[0];
            // Pages are saved to disk only when folderPath or fileName is set; the stream is
            // written in every case.
            if (info.folderPath != null || info.fileName != null) {
                saveDocument(pages, info.folderPath, info.fileName, info.namePrefix, true, info.extension, info.resolution, createOutputPipe(document));
            }

            // The pages are copied into a list sized to their count, then into an ArrayList for
            // the writer.
            GenericList pageList = new GenericList(pages.size());
            Iterator iterator = pages.iterator();

            while (iterator.hasNext()) {
                Page2 page = (Page2) iterator.next();
                pageList.addItem(page);
            }

            writeDocument(new ArrayList(pageList), stream, info);
            // The page count is recorded only after the archive has been written successfully.
            info.setOrder(pages.size());
        } finally {
            if (pageRenderer != null && pageRenderer.isPdfxCompliant()) {
                pageRenderer.applyAnnotationFlags();
            }

            TextElement2.clearAllCaches();
            if (context != null) {
                context.setLevel(backupLinkPageWidth);
            }

        }
    }

    private static void writeDocument(ArrayList pages, Stream stream, FontInfo2 info) {
        ArchiveOptions saveOptions = createSaveOptions(info, stream);
        ArchiveWriter writer = new ArchiveWriter();
        byte[] svg = null;

        try {
            // A failed write is logged and rethrown, so the caller does not record a page
            // count.
            svg = writer.write(pages, saveOptions);
        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new UncheckedIOException(e);
        }

        // When the writer returns null bytes, nothing is written, but the stream is still flushed.
        if (svg != null) {
            stream.write(svg, 0, ArrayUtil.of(svg).size());
        }

        stream.flush();
    }

    private static ArchiveOptions createSaveOptions(FontInfo2 info, Stream stream) {
        ArchiveOptions saveOptions = new ArchiveOptions();
        // Null info gives the writer default options.
        if (info == null) {
            return saveOptions;
        } else {
            if (info.getWords() != null) {
                // The word list is expected to be a GenericList; it is copied into a string array
                // of include paths.
                saveOptions.setIncludePaths((String[]) ((GenericList) info.getWords()).toArray(new String[0]));
            }

            // Without a font name, the label alone names the set and compression is left
            // unchanged.
            if (StringHelper.isNullOrEmpty(info.getFontName())) {
                saveOptions.setName(info.getLabel());
                return saveOptions;
            } else {
                String svgsetName = info.getLabel();
                // A missing label falls back to the file-name part of the font name.
                if (svgsetName == null) {
                    svgsetName = PathUtils2.getFileName(info.getFontName());
                }

                saveOptions.setName(svgsetName);
                // compress when the set name points outside the source folder
                boolean folder = !StringHelper.equals(PathUtils2.getFileName(PathUtils2.getDirectoryName(info.getFontName())), PathUtils2.getDirectoryName(svgsetName));
                // Example: for font name a/b/f, the compared value is b. A label b/s also yields
                // b, so nothing is compressed. A label s yields an empty folder, so compression is
                // switched on.
                saveOptions.setCompressed(folder);
                return saveOptions;
            }
        }
    }
}
