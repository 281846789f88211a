/*
 * Runs the final pass over a loaded Context. finalizeLayout resets the root and indexes,
 * recomputes derived cell extents and default node kinds with the mode briefly set to 0, re-links
 * each node's parent to the node with the same id, and then has the context lay itself out. The
 * closing steps clear and shift pending rows unless the options ask for reverse, and they store a
 * flag object on every descendant of the root.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

@SuppressWarnings("unchecked")
final class PageLayoutFinalizer {
    private final PageSelection layoutOptions;
    private final Context layoutContext;

    /**
     * Both arguments are required, and either one being null throws before any field is assigned.
     */
    PageLayoutFinalizer(Context context, PageSelection options) {
        if (context == null) {
            throw new com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        } else if (options == null) {
            throw new com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        } else {
            this.layoutContext = context;
            this.layoutOptions = options;
        }
    }

    /**
     * For cells whose scale ratio is nearly 1.0, recomputes the adjusted extent as the full extent
     * minus the offset extent whenever the two differ; a full extent of 100 with an offset of 20
     * and an adjusted extent of 70 becomes 80.
     */
    private void updateDerivedValues() {
        Iterator cellIterator = this.layoutContext.getCells().iterator();

        try {
            while (cellIterator.hasNext()) {
                Cell5 cell = (Cell5)cellIterator.next();
                if (CommonUtils.nearlyEqual(cell.get(CellKey.SCALE_RATIO.getKey()).doubleValue(), 1.0)
                        && Dimension2.differs(cell.get(CellKey.FULL_EXTENT.getKey()).subtract(cell.get(CellKey.OFFSET_EXTENT.getKey()).copy()), cell.get(CellKey.ADJUSTED_EXTENT.getKey()))) {
                    cell.set(CellKey.ADJUSTED_EXTENT.getKey(), cell.get(CellKey.FULL_EXTENT.getKey()).subtract(cell.get(CellKey.OFFSET_EXTENT.getKey()).copy()).copy());
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(cellIterator, CloseableIterator.class)) {
                ((CloseableIterator)cellIterator).close();
            }
        }

    }

    /**
     * Always resets the column counter. When the options are not reverse, it also clears the
     * root's children, shifts the rows and refreshes every cell.
     */
    private void flushPending() {
        this.layoutContext.getIndexedItems().resetColumnCounter();
        if (!this.layoutOptions.isReverse()) {
            this.layoutContext.getRoot().getChildren6().clear();
            this.layoutContext.getIndexedItems().shiftRows();
            this.layoutContext.getCells().refreshAll();
        }

    }

    /**
     * The order matters: the derived values are computed before links are resolved and the layout
     * runs, and the pending rows are flushed after the layout. applyFlags runs last, over the
     * descendants that remain under the root.
     */
    final void finalizeLayout() {
        this.layoutContext.getRoot().set(FieldTypeCodes.TYPE_0_INT.getKey(), 0);
        this.layoutContext.getRoot().set(FieldTypeCodes.TYPE_1_INT.getKey(), 0);
        this.layoutContext.shapeIndex.reset();
        this.layoutContext.setItems((Dictionary3)null);
        this.layoutContext.set(KeyTags.tagKeyInteger32.getKey(), 2);
        this.layoutContext.set(KeyTags.tagKeyInteger33.getKey(), 2);
        // Mode 0 is set only around the two recomputations, and the caller's mode is then restored
        // for the layout calls.
        int previousMode = this.layoutContext.getMode();
        this.layoutContext.setMode(0);
        this.updateDerivedValues();
        this.assignDefaultKinds();
        this.layoutContext.setMode(previousMode);
        this.resolveLinks();
        this.layoutContext.resolveLayout();
        this.layoutContext.layoutRoots();
        this.layoutContext.layoutChildren();
        this.layoutContext.set(KeyTags.tagKeyInteger1.getKey(), 14);
        this.flushPending();
        this.applyFlags();
    }

    /**
     * Replaces each node's parent with the node in the context that has the same id. When there is
     * no such node and tagKeyCategory21 is unset, a default node with that id is created, attached
     * and stored in the tag, so only the first missing parent gets one.
     */
    private void resolveLinks() {
        Iterator nodeIterator = this.layoutContext.getLayoutNodes().iterator();

        try {
            while (nodeIterator.hasNext()) {
                LayoutNode2 node = (LayoutNode2)nodeIterator.next();
                if (node.getParent() != null) {
                    int parentId = node.getParent().getId();
                    node.setParent(this.layoutContext.getLayoutNodes().findById(parentId));
                    if (node.getParent() == null && this.layoutContext.get(KeyTags.tagKeyCategory21.getKey()) == null) {
                        node.setParent(LayoutNode2.initializeDefaults(new LayoutNode2(parentId)));
                        this.layoutContext.getLayoutNodes().attach(node.getParent());
                        this.layoutContext.set(KeyTags.tagKeyCategory21.getKey(), node.getParent());
                    }
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(nodeIterator, CloseableIterator.class)) {
                ((CloseableIterator)nodeIterator).close();
            }
        }

    }

    /**
     * Runs only when the options' last value is 1. Each indexed node whose TYPE_73 int is -1 gets
     * kind 4 and takes its TYPE_12 date as its TYPE_75 date.
     */
    final void assignDefaultKinds() {
        if (this.layoutOptions.getLast() == 1) {
            Iterator entryIterator = this.layoutContext.getItemIndex().getEnumerator();

            try {
                while (entryIterator.hasNext()) {
                    LayoutNode node = (LayoutNode)((KeyValuePair2)entryIterator.next()).getValue();
                    if (node.get(FieldTypeCodes.TYPE_73_INT.getKey()) == -1) {
                        node.set(FieldTypeCodes.TYPE_73_INT.getKey(), 4);
                        node.set(FieldTypeCodes.TYPE_75_DATE.getKey(), node.getHolder(FieldTypeCodes.TYPE_12_DATE).getDate());
                    }
                }
            } finally {
                if (TypeHelper.isSpecialIterator(entryIterator, CloseableIterator.class)) {
                    ((CloseableIterator)entryIterator).close();
                }
            }
        }

    }

    /**
     * Gives every descendant of the root a FlagPair built from its TYPE_34 boolean.
     */
    private void applyFlags() {
        Iterator nodeIterator = this.layoutContext.getRoot().getDescendants().getEnumerator();

        try {
            while (nodeIterator.hasNext()) {
                LayoutNode node = (LayoutNode)nodeIterator.next();
                node.set(FieldTypeCodes.TYPE_102_OBJ.getKey(), (Object)new FlagPair(node.get(FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue()));
            }
        } finally {
            if (TypeHelper.isSpecialIterator(nodeIterator, CloseableIterator.class)) {
                ((CloseableIterator)nodeIterator).close();
            }
        }

    }
}
