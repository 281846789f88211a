/*
 * Turns page-stage events for a fixed number of pages into progress reports. onEvent passes each
 * Triplet to processEvent. When its third value is 0, processEvent reports the current page as
 * created; when it is 1, it reports the page as saved and moves to the next page. Each of these is
 * followed by an overall percentage. report sends everything to the PageTask listeners and sends
 * created-page reports to the ProgressListener handlers as well. Both dispatchers are built in the
 * initializers of the two EventHandlerList fields, which store them in listener and listenerProxy
 * before the constructor body runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.progress2;

import com.belvovio.viewer.internal.c.a.pd.internal.common.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.htmlsaving.HtmlSaveOptions;
import com.belvovio.viewer.internal.foundation.rendering.ProgressHandler;
import com.belvovio.viewer.internal.foundation.rendering.Triplet;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class PageProgressTracker implements ProgressHandler
{
    private static final int RANGE_START = 78;
    private static final int RANGE_MID = 22;
    private static final int RANGE_END = 100;
    /**
     * Computed once per class, then combined with each tracker's page-dependent value in the
     * constructor.
     */
    private static final GuidValue PROGRESS_WEIGHTS = GuidValue.range(TypeHelper.withScale(
            RANGE_START, 9), TypeHelper.withScale(RANGE_END, 9));

    private final GuidValue sourceProgress = new GuidValue();
    private final GuidValue resultProgress = new GuidValue();
    private final int pageCount;

    /**
     * Last TOTAL_PROGRESS value sent. Starting at -1 lets the first one through.
     */
    private int lastStage = -1;
    /**
     * 1-based page being processed. Only the saved stage advances it.
     */
    private int currentPage = 1;

    private HtmlSaveOptions.PageTask listener;

    protected final EventHandlerList<HtmlSaveOptions.PageTask> listeners = new EventHandlerList<HtmlSaveOptions.PageTask>()
    {

        {
            // Instance initializer of the anonymous list. It sets the outer listener field to a
            // dispatcher over this list's items and skips null entries. Field initializers run in
            // order before the constructor body, so the dispatcher already exists when the
            // constructor adds to the list.
            PageProgressTracker.this.listener = new HtmlSaveOptions.PageTask()
            {
                @Override
                public void renderPage(final ProgressEvent event)
                {
                    for (final HtmlSaveOptions.PageTask pageTask : items)
                    {
                        if (pageTask != null)
                        {
                            pageTask.renderPage(event);
                        }
                    }
                }
            };
        }
    };

    private ProgressListener listenerProxy;

    public final EventHandlerList<ProgressListener> handlers = new EventHandlerList<ProgressListener>()
    {

        {
            // Same pattern for the ProgressListener handlers. This proxy is called only for
            // RESULT_PAGE_CREATED reports.
            PageProgressTracker.this.listenerProxy = new ProgressListener()
            {

                @Override
                public void onPage(final int page)
                {
                    for (final ProgressListener handler : items)
                    {
                        if (handler != null)
                        {
                            handler.onPage(page);
                        }
                    }
                }
            };
        }
    };

    public PageProgressTracker(final int pageCount, final HtmlSaveOptions.PageTask listener)
    {
        // A zero or negative page count is rejected before any state is built.
        if (pageCount <= 0)
        {
            throw new FormatException2("Amount of converted pages must be [1...N] .");
        }
        this.pageCount = pageCount;

        // A null listener is accepted, because the dispatcher skips null items.
        listeners.add(listener);

        // sourceProgress and resultProgress depend only on pageCount and the constants, so they
        // are computed once here and reused for every event.
        GuidValue.range(
                TypeHelper.withScale(RANGE_END, 9),
                TypeHelper.withScale(this.pageCount, 9)
        ).copyTo(this.sourceProgress);

        GuidValue.difference(PROGRESS_WEIGHTS, this.sourceProgress).copyTo(this.resultProgress);
    }

    public void onEvent(final Triplet stage)
    {
        processEvent(stage);
    }

    private void processEvent(final Triplet stage)
    {
        // Based on pages already finished, currentPage - 1, so the first page starts from zero
        // finished pages.
        final GuidValue progress = GuidValue.difference(TypeHelper.withScale(
                currentPage - 1, 9), sourceProgress)
                .getValue();

        switch (stage.getThird())
        {
            // Created stage: the percentage uses resultProgress, and the page is not advanced, so
            // the later saved event reports the same page number.
            case 0:
                final int relativePercent = TypeHelper
                        .truncate(MathHelper.absolute(
                                GuidValue.remainder(progress, resultProgress).getValue()),15);
                report(ProgressStage.RESULT_PAGE_CREATED, currentPage, pageCount);
                report(ProgressStage.TOTAL_PROGRESS, relativePercent, RANGE_END);
                break;
            // Saved stage: the percentage uses sourceProgress, and currentPage advances only after
            // both reports are sent.
            case 1:
                final int absolutePercent = TypeHelper
                        .truncate(MathHelper.absolute(
                                GuidValue.remainder(progress, sourceProgress).getValue()),15);
                report(ProgressStage.RESULT_PAGE_SAVED, currentPage, pageCount);
                report(ProgressStage.TOTAL_PROGRESS, absolutePercent, RANGE_END);
                currentPage++;
                break;
            // Any other stage value is ignored.
            default:
                break;
        }
    }

    private void report(final int stage, final int current, final int total)
    {
        if (listener != null)
        {
            if (stage == ProgressStage.TOTAL_PROGRESS)
            {
                // A percentage equal to the last one sent is dropped, so listeners do not see the
                // same overall value twice in a row.
                if (lastStage == current)
                {
                    return;
                }
                else
                {
                    lastStage = current;
                }
            }
            final ProgressEvent event = new ProgressEvent();
            event.stage = stage;
            event.value = current;
            event.total = total;
            listener.renderPage(event);
        }
        // Page handlers hear only about created pages, and the duplicate filter above never
        // applies to them.
        if (stage == ProgressStage.RESULT_PAGE_CREATED)
        {
            if (listenerProxy != null)
            {
                listenerProxy.onPage(current);
            }
        }
    }
}
