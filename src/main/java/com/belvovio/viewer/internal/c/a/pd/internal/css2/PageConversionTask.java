/*
 * Converts a sequence of pages to HTML as one stage of a page pipeline. The constructor builds an
 * HtmlRenderer through DocumentLoader and a PageRenderer whose ExportSettings are derived from the
 * RenderSettings, then starts the document. run pulls pages from the InputTray, renders each one
 * through the PageRenderer with the converter, and signals the Pipe when it finishes or fails.
 * dispose ends the document and releases the converter, and setPageEnumerator and setPageConsumer
 * must be called before run, because run uses both.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.document.PageRenderer;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.RenderingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html3.HtmlRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.html3.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.InputTray;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Pipe;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.PipelineStage;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Trace;

import java.util.Map;

public class PageConversionTask implements PipelineStage<Page2>, Disposable {
    private final HtmlRenderer converter;
    private final PageRenderer outputWriter;
    private boolean disposed = false;
    private InputTray<Page2> pageEnumerator;
    private Pipe<Page2> pageConsumer;
    /**
     * Counts successful starts; it is only ever incremented, so with a getMaxConcurrency of 1 a
     * task runs at most once.
     */
    private volatile int runningCount = 0;
    private final Object lock = new Object();

    public PageConversionTask(String docName, RenderSettings settings, ResourceWriter resWriter, RenderingContext debugCtx) {
        this(docName, settings, resWriter, debugCtx, 1);
    }

    public PageConversionTask(String docName, RenderSettings settings, ResourceWriter resWriter, RenderingContext debugCtx, int pageIndex) {
        this(docName, settings, resWriter, debugCtx, pageIndex, false);
    }

    public PageConversionTask(String docName, RenderSettings settings, ResourceWriter resWriter, RenderingContext debugCtx, int pageIndex, boolean hasGraphEffects) {
        // Without a ResourceWriter, resources are written to disk next to docName through a new
        // FileResourceWriter.
        converter = (HtmlRenderer) DocumentLoader.createConverter(settings, docName, settings.getStyleName(), resWriter == null ? new FileResourceWriter(docName) : resWriter, debugCtx, hasGraphEffects);
        ExportSettings settingsOutput = new ExportSettings();
        // Offset is 0 when images are embedded and 1 otherwise; embedding is then switched on for
        // the output in either case.
        settingsOutput.setOffset(settings.isEmbedImages() ? 0 : 1);
        settingsOutput.setEmbedImages(true);
        // The title is used as the label only when the font index is not 8 and no font names are
        // listed.
        settingsOutput.setLabel(settings.getFontIndex() == 8 ||
                (settings.getFontNames() != null && settings.getFontNames().size() > 0) ? null : settings.getTitle());
        settingsOutput.setPageLayout(1);
        settingsOutput.setScale(settings.getScale());
        settingsOutput.setCompact(settings.isEmbedFonts());
        settingsOutput.setGrayscale(settings.isUseCss());
        settingsOutput.setTrimmed(settings.isShowHidden());
        settingsOutput.setUnderline(settings.isSkipEmpty());
        settingsOutput.setHinted(settings.isUseDefaults());
        settingsOutput.setReverse(settings.isVerbose());
        settingsOutput.setDebugMode(settings.isHasErrors());
        // Visible is set only when neither embedImages nor verbose is set.
        settingsOutput.setVisible(!settings.isEmbedImages() && !settings.isVerbose());
        settingsOutput.setMonochrome(settings.getFontState().getValue());
        settingsOutput.setRectsByPage(settings.getGlyphMap());
        outputWriter = new PageRenderer(settingsOutput);
        // With antialias and an empty or missing page map, the converter starts at pageIndex (1
        // from the shorter constructors); otherwise it starts the whole document.
        if (settings.isAntialias() && (settings.getPageMap() == null || settings.getPageMap().size() == 0)) {
            this.converter.startAtPage(pageIndex);
        } else {
            this.converter.onDocumentStart();
        }
        this.converter.setGlyphMap(settings.getGlyphMap());
    }

    public void writePage(Page2 page) {
        // Renders one page at once, outside the run loop and its tryStart guard.
        this.outputWriter.renderPage(page, this.converter);
    }

    public InputTray<Page2> getPageEnumerator() {
        return pageEnumerator;
    }

    public void setPageEnumerator(InputTray<Page2> pageEnumerator) {
        this.pageEnumerator = pageEnumerator;
    }

    public Pipe<Page2> getPageConsumer() {
        return pageConsumer;
    }

    public void setPageConsumer(Pipe<Page2> pageConsumer) {
        this.pageConsumer = pageConsumer;
    }

    public int getMaxConcurrency() {
        return 1;
    }

    public void setPageNumber(long value) {
        // Passes the value on as the PageRenderer's cache size.
        this.outputWriter.setCacheSize(value);
    }

    public void run() {
        // A second call returns at once, even after the first run has finished.
        if (!tryStart()) {
            Trace.log("terminated", this);
            return;
        }

        try {
            Trace.log("started", this);
            // The loop also stops at the first entry with a null page, even if its key is not -1.
            Map.Entry<Integer, Page2> pageEntry;

            // a key of -1 marks the end of the page sequence
            while ((pageEntry = this.pageEnumerator.nextEntry()).getKey() != -1 &&
                    pageEntry.getValue() != null) {

                this.outputWriter.renderPage(pageEntry.getValue(), this.converter);
                Trace.log(StringHelper.format("converted page {0}", pageEntry.getKey()), this);
            }
        } catch (Exception e) {
            // Any exception goes to the consumer instead of being thrown from run.
            this.pageConsumer.reportError(e);
        } finally {
            // These steps run after both success and failure, so the consumer is completed after
            // an error as well.
            this.converter.completePage();
            this.outputWriter.releaseContext();
            this.pageConsumer.complete();
            Trace.log("terminated", this);
        }
    }

    private boolean tryStart() {
        // Quick check without the lock; the same test is repeated inside the lock so two threads
        // cannot both pass between the check and the increment.
        if (this.runningCount >= this.getMaxConcurrency()) {
            return false;
        }

        synchronized (this.lock) {
            if (this.runningCount >= this.getMaxConcurrency()) {
                return false;
            }
            this.runningCount += 1;
            return true;
        }
    }

    public void dispose() {
        // Later calls do nothing after the first; the document end is signalled before the
        // converter is disposed.
        if (this.disposed) {
            return;
        }
        this.converter.onDocumentEnd();
        this.converter.dispose();
        // releaseContext is also called at the end of run, so one task can reach it twice.
        this.outputWriter.releaseContext();
        this.disposed = true;
    }
}
