/*
 * Gathers layout nodes reported by insert notifications into a list, optionally ignoring the first
 * one; getValues exposes them through VersionedList.asList.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.List;

/**
 Collects the non-null LayoutNodes delivered through
 {@link #onInserted(Object, int)}.
 */
public class ItemCollector extends NoOpListener {
    private final VersionedList<LayoutNode> items;

    /**
     When true, the first item notification is skipped. Cleared after one skip.
     */
    private boolean skipFirst;

    public ItemCollector() {
        this(false);
    }

    ItemCollector(boolean skipFirst) {
        this.items = new VersionedList<>();
        this.skipFirst = skipFirst;
    }

    public void add(LayoutNode item, int position) {
        if (item == null) {
            return;
        }
        // A null item returns before this check, so the skip is spent only on the first non-null
        // item.
        if (skipFirst) {
            skipFirst = false;
            return;
        }
        items.addItem(item);
    }

    public final List<LayoutNode> getValues() {
        return VersionedList.asList(getItems());
    }

    VersionedList<LayoutNode> getItems() {
        return this.items;
    }

    @Override
    public void onInserted(Object item, int parentCount) {
        // The cast throws ClassCastException for a non-null item that is not a LayoutNode.
        add((LayoutNode) item, parentCount);
    }
}
