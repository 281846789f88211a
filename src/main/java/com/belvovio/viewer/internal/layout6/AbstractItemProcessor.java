/*
 * Runs a layout pass over a tree of LayoutNode objects handed in through accept or beginItem.
 * beginItem binds the node's owner Context, snapshots every node under the context root and primes
 * a DependencyResolver. reset then drives the pass in a fixed order and ends by disposing the
 * context output. beginItem must therefore run before reset, and the processing flag set
 * beforehand decides whether hidden or marked items take part.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

abstract class AbstractItemProcessor implements Sink {

    protected final Dictionary3<Integer, LayoutNode> itemsById = new Dictionary2<>();
    protected final Dictionary3<Integer, LayoutNode> itemsByIndex = new Dictionary2<>();

    private boolean processing;
    private Context context;
    private LayoutNode currentItem;
    private DependencyResolver currentStep;
    private final CellCache tracker;
    private final TreeMeasurer pageFinisher;
    private VersionedList<LayoutNode> items;

    AbstractItemProcessor() {
        super();

        this.tracker = new CellCache();
        this.pageFinisher = new TreeMeasurer();
    }

    /**
     * Hands every snapshot node to the CellCache in list order; the finally block disposes the
     * iterator only when it is a CloseableIterator, so the release happens even if arrangeItems
     * throws.
     */
    private void collectItems() {
        Iterator iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final LayoutNode x = (LayoutNode) iterator.next();
                this.tracker.arrangeItems(x);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    private void processItems() {
        Iterator iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                final LayoutNode x = (LayoutNode) iterator.next();
                // Nodes with the TYPE_34_BOOL flag set skip element layout and item preparation
                // here, but they still get the NodeLayout pass below.
                if (x.get(FieldTypeCodes.TYPE_34_BOOL.copy())) {
                    continue;
                }
                x.layoutElements();
                x.prepareItems();
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        // A second, separate walk: NodeLayout runs on a node only after every unflagged node has
        // laid out its elements and prepared its items.
        iterator = items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                NodeLayout.layoutNode((LayoutNode) iterator.next(), false, false);
            }
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    // Marked items are visited only while processing is on
    protected final void iterateVisible(final VersionedList<Integer> items, final ItemVisitor visitor) {
        for (int i = 0; i < items.size(); ++i) {
            // Each entry is an id resolved through the context's item collection, so beginItem
            // must already have bound a context.
            final LayoutNode x = (LayoutNode) this.getContext().getItemCollection().get_Item(items.getAt(i));
            final boolean marked = x.get(FieldTypeCodes.TYPE_101_OBJ.copy()).getValue();
            // Example: a marked item with processing off gives 0 and is skipped; with processing
            // on it gives 1 and is visited, as is any unmarked item.
            final int processingMarked = marked && this.getProcessing() ? 1 : 0;
            if (!marked || processingMarked != 0) {
                visitor.visitItem(x);
            }
        }
    }

    @Override
    public final void reset() {
        // An empty or absent snapshot skips every layout step; the output is still disposed, as it
        // is at the end of the full pass.
        if (this.items == null || this.items.size() == 0) {
            this.getContext().getOutput().dispose();
        } else {
            // The subclass steps run first, then page layout, cell arrangement, per-node layout,
            // measuring from the root and a refresh of the current item; each later step sees the
            // state the earlier ones left on the nodes and context.
            this.prepareItems();
            this.finishItems();
            new PageLayoutProcessor().processRoot(this.getContext());
            this.collectItems();
            this.processItems();
            this.pageFinisher.layoutRoot(this.getContext().getRootNode());
            NodeLayout.refreshLayout(this.getCurrentItem());
            this.getContext().getOutput().dispose();
        }
    }

    protected abstract void prepareItems();

    final boolean getProcessing() {
        return processing;
    }

    final void setProcessing(final boolean processing) {
        this.processing = processing;
    }

    final Context getContext() {
        return context;
    }

    private void setContext(final Context context) {
        this.context = context;
    }

    final LayoutNode getCurrentItem() {
        return currentItem;
    }

    private void setCurrentItem(final LayoutNode currentItem) {
        this.currentItem = currentItem;
    }

    final ItemCollection<LayoutNode> getItems() {
        return items;
    }

    final DependencyResolver getCurrentStep() {
        return currentStep;
    }

    private void setCurrentStep(final DependencyResolver currentStep) {
        this.currentStep = currentStep;
    }

    public final void beginItem(final LayoutNode x) {
        this.setCurrentItem(x);

        // A null node only clears the current item; the context, snapshot and resolver keep
        // whatever an earlier call set.
        if (x == null) {
            return;
        }

        this.setContext(x.getOwner());
        this.getContext().addStage(new DelegatingStage(this.getContext().getOutput()));

        // An item whose TYPE_12_DATE is the empty date takes the context's date stored under
        // tagKeyDate13.
        if (DateValue.areEqual(x.getDate(FieldTypeCodes.TYPE_12_DATE), DateValue.EMPTY_VALUE)) {
            x.setDate(FieldTypeCodes.TYPE_12_DATE.copy(), this.getContext().getDate(KeyTags.tagKeyDate13).copy());
        }

        // Snapshot of all nodes reachable from the context root, which reset later walks; it is
        // taken after the date fix-up.
        this.items = new VersionedList<LayoutNode>(LayoutNode.collectNodes(this.getContext().getRootNode()));

        this.setCurrentStep(new DependencyResolver());
        // The resolver reads the processing flag at this point, so setProcessing must come before
        // beginItem to affect it.
        this.getCurrentStep().setIncludeHidden(this.getProcessing());
        this.getCurrentStep().setRoot(x);
        this.getCurrentStep().reset();
    }

    protected abstract void finishItems();

    @Override
    public void accept(final Object o) {
        // An argument of any other type fails the cast with ClassCastException.
        this.beginItem((LayoutNode) o);
    }

    protected abstract static class ItemVisitor extends Delegate {

        public abstract void visitItem(final LayoutNode item);

    }

}
