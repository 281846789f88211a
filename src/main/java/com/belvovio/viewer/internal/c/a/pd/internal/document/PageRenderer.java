/*
 * Turns lists of pages into layout output for a RenderListener, keeping export settings and caches
 * in the shared ThreadContext instead of in fields. renderPages renders every page to a LayoutItem
 * first, with handler-driven retries, while one ContentVisitor collects link rectangles. It then
 * gives the listener those rectangles and resources, adds the frames to a LayoutSession in page
 * order while reporting progress, writes the output, and disposes the session and clears caches
 * even when a step throws. renderPage does the same for one page, and flattenPages rewrites a list
 * in place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.common.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.foundation.rendering.Group;
import com.belvovio.viewer.internal.foundation.rendering.GroupFlattener;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutSession;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.ApsLoadTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.OutOfMemoryException2;
import com.belvovio.viewer.internal.c.a.pd.internal.listeners.RenderListener;

import java.util.List;

public class PageRenderer {
    public PageRenderer() {
    }

    /**
     * Settings go into ThreadContext rather than a field, and renderPage reads them back from
     * there.
     */
    public PageRenderer(ExportSettings exportSettings) {
        ThreadContext.getInstance().setSettings(exportSettings);
    }

    public void setCacheSize(long cacheSize) {
        ThreadContext.registerThread(cacheSize);
    }

    /**
     * Assigned by onProgress's initializer during construction; it forwards each progress report
     * to every registered handler in order.
     */
    private DeferredAction progressListener;
    public final EventHandlerList<DeferredAction> onProgress = new EventHandlerList<DeferredAction>() {
        {
            PageRenderer.this.progressListener = new DeferredAction() {
                @Override
                public void execute(Object sender, ProgressInfo progress) {
                    for (DeferredAction handler : handlers) {
                        handler.execute(sender, progress);
                    }
                }
            };
        }
    };

    /**
     * numRepeats counts down per retry: starting at 5, attempts run with 5, 4, 3, 2, 1, 0 and -1,
     * so a page gets up to seven attempts and the handler up to six calls before the last error is
     * rethrown.
     */
    public static LayoutItem renderPageWithRetry(Page2 page, int pageNumber, ExportSettings exportSettings,
                                                 int numRepeats, boolean allowDiagnostics) {
        try {
            ApsPageBuilder pageBuilder = new ApsPageBuilder();
            pageBuilder.setPassThrough(allowDiagnostics);
            pageBuilder.options = exportSettings;
            // The builder is enabled only when no handler is set to deal with failures.
            pageBuilder.enabled = exportSettings.getHandler() == null;
            return pageBuilder.renderPage(page);
        } catch (Throwable error) {
            // the handler may supply a replacement page, which is rendered again while retries remain
            if (numRepeats >= 0 && exportSettings.getHandler() != null &&
                (error instanceof OutOfMemoryException2 || error instanceof ArgumentException3)) {
                RetryHandler handler = TypeHelper.castTo(exportSettings.getHandler(),
                                                         RetryHandler.class);
                page = (Page2) handler.handle(pageNumber, error);
                return renderPageWithRetry(page, pageNumber, exportSettings, --numRepeats, allowDiagnostics);
            } else {
                // Any other error, or a failure with no retries left, is wrapped in a
                // RuntimeException.
                throw new RuntimeException(error);
            }
        }
    }

    public void renderPages(List<Page2> pages, RenderListener listener, ExportSettings exportSettings) {
        try {
            // Frames are keyed by 1-based page number so the second pass can fetch them in the
            // same order.
            Dictionary3<Integer, LayoutItem> frameMap = new Dictionary3<Integer, LayoutItem>();
            ThreadContext.getInstance().setSettings(exportSettings);
            int pageNumber = 0;
            LayoutSession session = new LayoutSession(exportSettings);
            try {
                // One visitor serves the whole list, so its page counter and maps build up across
                // all pages.
                ContentVisitor visitor = new ContentVisitor();
                for (Page2 page : pages) {
                    pageNumber++;
                    LayoutItem frame = renderPageWithRetry(page, pageNumber, exportSettings, 5, false);
                    frameMap.addItem(pageNumber, frame);
                    page.accept(visitor);
                }
                session.getPaging().setPageCount(pages.size());
                // Rectangles supplied in the settings take priority over those the visitor
                // collected.
                if (exportSettings.getRectsByPage() != null) {
                    listener.setRectsByPage(exportSettings.getRectsByPage());
                } else {
                    listener.setRectsByPage(visitor.getResourceIdsByPage());
                }
                listener.setResources(visitor.getResourcesByPage());
                // Reset so the second pass numbers pages from 1 again, matching the keys used in
                // frameMap.
                pageNumber = 0;
                for (Page2 page : pages) {
                    pageNumber++;
                    LayoutItem frame = frameMap.get_Item(pageNumber);
                    session.addPage(frame, page.getContents().getId());
                    // Reports after each page is added; with three pages the reports are (1, 3),
                    // (2, 3), (3, 3).
                    reportProgress(pageNumber, pages.size());
                }
                if (session.getOutput() == null) {
                    throw new InvalidOperationException2("Please call the Open method prior to saving the document."
                                                         );
                }
                if (listener != null) {
                    session.getOutput().writeTo(listener);
                }
            } finally {
                if (session != null) {
                    session.dispose();
                }
            }
        } finally {
            // Runs after the session is disposed, so caches are cleared even when rendering or
            // writing fails.
            ThreadContext.getInstance().clearCaches();
        }
    }

    public void renderPagesToStream(List<Page2> pages, TextSink handler) {
        // Replaces the thread's settings with defaults before collecting text, so later calls see
        // those defaults.
        ThreadContext.getInstance().setSettings(new ExportSettings());
        ResourceCollector collector = new ResourceCollector(new TextLayoutBuilder(handler));
        collector.collectResources(pages);
    }

    public void renderFile(String fileName, RenderListener listener, ExportSettings exportSettings) {
        // The path is rewritten before loading: "src\" is removed and each run of three
        // backslashes becomes two, so "src\a\\\b" loads as "a\\b".
        renderPages(ApsLoadTask.loadNodes(StringHelper.replace(StringHelper.replace(fileName, "src\\", StringHelper.
                                                                                    EMPTY), "\\\\\\", "\\\\")), listener, exportSettings);
    }

    private void reportProgress(int pageNumber, int pageCount) {
        if (progressListener != null) {
            progressListener.execute(this, new ProgressInfo(pageNumber, pageCount));
        }
    }

    /**
     * Unlike renderPages, the visitor runs before rendering, the retry handler gets page number
     * -1, supplied rectangles are not passed on, and output goes to drawTo instead of writeTo.
     */
    public void renderPage(Page2 page, RenderListener listener) {
        ExportSettings exportSettings = ThreadContext.getInstance().getSettings();
        ContentVisitor visitor = new ContentVisitor();
        page.accept(visitor);

        LayoutItem frame = renderPageWithRetry(page, -1, exportSettings, 5, false);
        LayoutSession session = new LayoutSession(exportSettings);
        try {
            if (exportSettings.getRectsByPage() == null) {
                listener.setRectsByPage(visitor.getResourceIdsByPage());
            }
            listener.setResources(visitor.getResourcesByPage());
            session.addPage(frame, page.getContents().getId());
            if (listener != null) {
                session.getOutput().drawTo(listener);
            }
        } finally {
            if (session != null) {
                session.dispose();
            }
        }
        // With monochrome settings the page is released once its output has been drawn.
        if (exportSettings.isMonochrome()) {
            page.release();
        }
    }

    /**
     * Each page is wrapped in a Group, flattened, and replaced in place by the first item of the
     * result; a new flattener is used for each page and disposed even if flattening throws.
     */
    public static void flattenPages(List<Page2> pages) {
        for (int i = 0; i < pages.size(); ++i) {
            GroupFlattener groupFlattener = new GroupFlattener();
            try {
                Group group = groupFlattener.flatten(new Group(pages.get(i)));
                pages.set(i, TypeHelper.<Page2>castTo(group.get(0), Page2.class));
            } finally {
                if (groupFlattener != null) {
                    groupFlattener.dispose();
                }
            }
        }
    }

    public void releaseContext() {
        ThreadContext.getInstance().clearCaches();
    }
}
