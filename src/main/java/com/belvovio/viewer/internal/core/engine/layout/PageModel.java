/*
 * Holds the collections that the section factory, page builder and view binder share. Each
 * collection is created once in the constructor, and the setters are private, so a collection is
 * never replaced after construction. The getters return the collections themselves, and callers
 * add to them directly: the page builder records bindings here, and the section factory records
 * page items here.
 */
package com.belvovio.viewer.internal.core.engine.layout;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;

final class PageModel
{
    private VersionedList<PageSpan> pageSpans;
    private VersionedList<PageMetrics> pageMetrics;
    private Dictionary2<Integer, PageBinding> pageBindings;
    private Dictionary2<Integer, PageItem> pageItems;
    private Dictionary2<Integer, VersionedList<Offset>> offsetsByPage;
    private VersionedList<SourceEntry> sources;
    private VersionedList<ViewState> views;

    public PageModel()
    {
        setPageMetrics(new VersionedList<PageMetrics>());
        setPageSpans(new VersionedList<PageSpan>());
        setOffsetsByPage(new Dictionary2<Integer, VersionedList<Offset>>());
        setSources(new VersionedList<SourceEntry>());
        setViews(new VersionedList<ViewState>());
        setPageItems(new Dictionary2<Integer, PageItem>());
        setPageBindings(new Dictionary2<Integer, PageBinding>());
    }

    public final VersionedList<PageSpan> getPageSpans()
    {
        return pageSpans;
    }

    private void setPageSpans(VersionedList<PageSpan> value)
    {
        pageSpans = value;
    }

    public final VersionedList<PageMetrics> getPageMetrics()
    {
        return pageMetrics;
    }

    private void setPageMetrics(VersionedList<PageMetrics> value)
    {
        pageMetrics = value;
    }

    /**
     * Keyed by page span index; the page builder checks it so that each span gets at most one
     * section.
     */
    public final Dictionary2<Integer, PageBinding> getPageBindings()
    {
        return pageBindings;
    }

    private void setPageBindings(Dictionary2<Integer, PageBinding> value)
    {
        pageBindings = value;
    }

    /**
     * Keyed by source entry id; the section factory adds to it and checks it so that each entry
     * gets at most one definition.
     */
    public final Dictionary2<Integer, PageItem> getPageItems()
    {
        return pageItems;
    }

    private void setPageItems(Dictionary2<Integer, PageItem> value)
    {
        pageItems = value;
    }

    /**
     * Offset lists keyed by page index; bindShapes reads them when metadata is requested.
     */
    public final Dictionary2<Integer, VersionedList<Offset>> getOffsetsByPage()
    {
        return offsetsByPage;
    }

    private void setOffsetsByPage(Dictionary2<Integer, VersionedList<Offset>> value)
    {
        offsetsByPage = value;
    }

    public final VersionedList<SourceEntry> getSources()
    {
        return sources;
    }

    private void setSources(VersionedList<SourceEntry> value)
    {
        sources = value;
    }

    public final VersionedList<ViewState> getViews()
    {
        return views;
    }

    private void setViews(VersionedList<ViewState> value)
    {
        views = value;
    }
}
