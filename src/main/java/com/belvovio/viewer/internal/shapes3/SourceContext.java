/*
 * Mutable holder tying an owning ObjectRegistry to a sorted map of table rows keyed by Long and an
 * optional cached PlotArea. The owner has no setter, entries start as an empty map that can be
 * replaced, and the cache stays null until set.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlotArea;

class SourceContext {
    private ObjectRegistry owner;
    private SortedDictionary2<Long, TableRow> entries;
    private PlotArea cache;

    public SourceContext(ObjectRegistry owner) {
        this.owner = owner;
        this.entries = new SortedDictionary2<>();
    }

    public ObjectRegistry getOwner() {
        return owner;
    }

    public SortedDictionary2<Long, TableRow> getEntries() {
        return entries;
    }

    public void setEntries(SortedDictionary2<Long, TableRow> entries) {
        this.entries = entries;
    }

    public PlotArea getCache() {
        return cache;
    }

    public void setCache(PlotArea cache) {
        this.cache = cache;
    }
}
