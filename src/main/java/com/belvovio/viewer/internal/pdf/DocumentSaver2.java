/*
 * Saves a document to an output stream through a page converter. save checks the options. It sends
 * mode 2 straight to DocumentWriter. Otherwise it installs a progress tracker, resets the shared
 * StateCache and sets the compression level to 0, then collects pages with prepareListInternal and
 * passes them to writeElements. writeElements builds a PageConverter through createWriter and
 * either writes each queued page itself or hands the converter to the document's sessionTag to
 * run. The finally block disposes the session tag, restores the saved compression level when
 * settings were obtained, and resets StateCache again.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.StateCache;
import com.belvovio.viewer.internal.c.a.pd.internal.compression.CompressionSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.layout14.TextSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.render.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

import java.util.logging.Level;
import java.util.logging.Logger;

class DocumentSaver2 extends DocumentSaveHelper {

  private static final Logger logger21 = Diagnostics.getLogger(DocumentSaver2.class.getName());
  /**
   * Static, so createWriter calls from every save and thread take turns while a TextSettings is
   * built and filled from the options.
   */
  private static Object writerLock = new Object();

  static void save(PdfDocument2 document, Stream outputStream, DocumentSaveOptions saveOptions) {
    if (saveOptions == null)
      throw new CorruptedFileException("SaveOptions may not be null!");

    // On this path only the format check, the zeroed quality and DocumentWriter run; no progress
    // tracker is installed and the cleanup in the finally block below is never reached, because
    // the method returns first.
    if (saveOptions.getMode() == 2) {
      if (saveOptions.getFormat() == 0) {
        throw new CorruptedFileException(
            "Doc binary file format not supported in FlowExperimental Mode. Use Docx File Format instead (options.Format = DocSaveOptions.DocFormat.DocX).");
      }

      saveOptions.setQuality(0);

      DocumentWriter.writeDocument(document, outputStream, null, saveOptions);
      return;
    }

    // The tracker's three weights depend on canRenderAllPages: 23/47/30 when it holds and 0/61/39
    // when it does not; both sets add up to 100.
    if (canRenderAllPages(document))
      saveOptions.setProgressTracker(new ConversionProgressTracker(saveOptions,
          saveOptions.getTotalPages(document), 23, 47, 30, saveOptions.getFilter(), saveOptions.getProgressListener()));
    else
      saveOptions.setProgressTracker(new ConversionProgressTracker(saveOptions,
          saveOptions.getTotalPages(document), 0, 61, 39, saveOptions.getFilter(), saveOptions.getProgressListener()));

    CompressionSettings tiffSettings = null;
    int compressionStatus = 0;
    PageRenderer renderer = null;
    try {
      // Reset the shared state so that saving does not depend on earlier runs.
      StateCache.getInstance().reset();
      // The level read here is kept in compressionStatus before being forced to 0, so the finally
      // block can put it back even when writing throws.
      tiffSettings = CompressionSettings.ofContext(document.pdfCore.getSettings().getMaxLevel());
      compressionStatus = tiffSettings.getLevel();
      tiffSettings.setLevel(0);

      // One-element arrays act as out parameters: prepareListInternal stores the renderer and the
      // line spacing into them, and both are read back right after the call.
      int[] lineSpacingContainer = {0};
      PageRenderer[] rendererContainer = {renderer};
      ItemSequence<Page2> pagesToConvert = prepareListInternal(document,
          rendererContainer, saveOptions, lineSpacingContainer, !canRenderAllPages(document));
      renderer = rendererContainer[0];
      int lineSpacing = lineSpacingContainer[0];
      writeElements(document, saveOptions, pagesToConvert, outputStream, lineSpacing);
    } finally {
      // Runs even when writing throws; the field is nulled after dispose so the document never
      // keeps a disposed tag.
      if (document.sessionTag != null)
        document.sessionTag.dispose();
      document.sessionTag = null;

      // Annotation flags are applied only when prepareListInternal produced a renderer and that
      // renderer reports PDF/X compliance.
      if (renderer != null && renderer.isPdfxCompliant()) {
        renderer.applyAnnotationFlags();
      }

      TextElement2.clearAllCaches();

      // Restore the level changed above.
      if (tiffSettings != null)
        tiffSettings.setLevel(compressionStatus);

      // Reset a second time so that state built up during this save is not seen by the next one.
      StateCache.getInstance().reset();
    }

  }

  /**
   * Returns a PageConverter that writes to outputStream; with null options the converter gets a
   * TextSettings left at its defaults. All other settings are copied from saveOptions.
   */
  private static com.belvovio.viewer.internal.c.a.pd.internal.layout14.PageConverter createWriter(Document2 document, DocumentSaveOptions saveOptions, Stream outputStream) {

    synchronized (writerLock) {
      TextSettings imaging = new TextSettings();
      if (saveOptions == null)
        return new com.belvovio.viewer.internal.c.a.pd.internal.layout14.PageConverter(imaging, outputStream);

      imaging.getConfig().setSplitPages(saveOptions.splitPages);
      imaging.getConfig().setMode(saveOptions.getMode());
      imaging.getConfig().setLineSpacing(saveOptions.getLineSpacing());
      imaging.getConfig().setCompressed(saveOptions.isCompressed());
      imaging.getConfig().setAntiAliased(saveOptions.isAntiAliased());
      imaging.getConfig().setScale(saveOptions.getScale());
      imaging.setHorizontalResolution(saveOptions.getHorizontalResolution());
      imaging.setVerticalResolution(saveOptions.getVerticalResolution());
      // A format value that DocFormat does not define falls back to 0, so an out-of-range format
      // still produces a converter.
      boolean isDocFormat = EnumBase.isDefined(com.belvovio.viewer.internal.c.a.pd.internal.layout14.DocFormat.class, saveOptions.getFormat());
      if (isDocFormat)
        imaging.setFormat(saveOptions.getFormat());
      else
        imaging.setFormat(0);

      imaging.setPassword(saveOptions.getPassword());
      // The filter is set from the include-annotations flag of the options.
      imaging.setFilter(saveOptions.getIncludeAnnotations());

      return new com.belvovio.viewer.internal.c.a.pd.internal.layout14.PageConverter(imaging, outputStream);
    }
  }

  private static void writeElements(PdfDocument2 document, DocumentSaveOptions saveOptions,
                                    ItemSequence<Page2> pagesToConvert, Stream outputStream, int lineSpacing) {
    // The pages are handed to saveItemsWithCache together with the current session tag before the
    // converter exists.
    saveItemsWithCache(toList(pagesToConvert), saveOptions, true, document.sessionTag);

    com.belvovio.viewer.internal.c.a.pd.internal.layout14.PageConverter wordEngine = createWriter(document, saveOptions, outputStream);
    try {
      if (document.sessionTag == null) {
        // Without a session tag, pages are dequeued and written in queue order until the sequence
        // is empty; complete() is called only after the last page.
        while (pagesToConvert.size() > 0) {
          wordEngine.writePage(pagesToConvert.dequeue());
        }

        if (!document.isEvaluationAllowed()) {
          // Applied after all pages are written and only when evaluation is not allowed; it writes
          // back the line spacing that prepareListInternal returned.
          saveOptions.setLineSpacing(lineSpacing);
        }

        wordEngine.complete();
      } else {
        // With a session tag, the tag runs the converter under its own timeout. Any exception from
        // waitForCompletion is logged twice and rethrown as CorruptedFileException carrying only
        // its message.
        document.sessionTag.run(wordEngine, 1, document.sessionTag.getTimeoutMs());
        try {
          document.sessionTag.waitForCompletion();
        } catch (Exception e) {
          logger21.log(Level.INFO, "Exception occur", e);
          Diagnostics.logError(e);
          throw new CorruptedFileException(e.getMessage());
        }
      }
    } finally {
      // The converter is disposed whether writing succeeded, timed out or threw.
      if (wordEngine != null) {
        wordEngine.dispose();
      }
    }

  }
}
