/*
 * Holds what LayoutCollector gathers: the root store entry, styles, metrics, a completeness flag
 * and page item sections keyed by group id. build turns this into a PageModel by applying
 * everything to a ChangeTracker created from the root and returning that tracker's collector.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.layout.PageModel;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreEntry;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

public class LayoutDocument extends TypedRecord<ObjectId> {
    private final OrderedDictionary<ObjectId, IGenericList<Section>> pageItems = new OrderedDictionary<ObjectId, IGenericList<Section>>();
    private boolean complete;
    private StoreEntry root;
    private BitmapRecord styles;
    private BlockRecord metrics;

    public BitmapRecord getStyles() {
        return styles;
    }

    public void setStyles(BitmapRecord value) {
        styles = value;
    }

    public BlockRecord getMetrics() {
        return metrics;
    }

    public void setMetrics(BlockRecord value) {
        metrics = value;
    }

    public StoreEntry getRoot() {
        return root;
    }

    public void setRoot(StoreEntry value) {
        root = value;
    }

    public final boolean isComplete() {
        return complete;
    }

    public final void setComplete(boolean value) {
        complete = value;
    }

    public OrderedDictionary<ObjectId, IGenericList<Section>> getPageItems() {
        return pageItems;
    }

    public void addPageItem(ObjectId oid, IGenericList<Section> sections) {
        pageItems.add(oid, sections);
    }

    public LayoutDocument() {
        // Passes kind 0 and ObjectId.EMPTY to TypedRecord, where TextStyle passes 21 and its own
        // id.
        super(0, ObjectId.EMPTY);
    }

    public PageModel build() {
        // The root must be set before build, since the tracker is created from it; styles and
        // metrics are handed to their writers as they are.
        ChangeTracker tracker = new ChangeTracker(getRoot());
        new LayoutApplier(tracker).apply(this);
        return tracker.newCollector();
    }
}
