/*
 * Listener that collects inserted layout nodes accepted by the filter into a versioned list, in
 * insertion order. The insertion index passed on plays no part in the match.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;

class FilteredCollector extends NoOpListener {

    private final VersionedList<LayoutNode> items = new VersionedList<>();
    private final Filter<LayoutNode> predicate;

    protected FilteredCollector(Filter<LayoutNode> predicate) {
        this.predicate = predicate;
    }

    public void addIfMatches(LayoutNode node, int i) {
        if (predicate.accept(node)) {
            items.addItem(node);
        }
    }

    public final VersionedList<LayoutNode> getItems() {
        return items;
    }

    @Override
    public void onInserted(Object item, int index) {
        addIfMatches((LayoutNode) item, index);
    }
}
