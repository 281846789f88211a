/*
 * Holds an ordered list of layout results and iterates it with nested blocks flattened. When an
 * item has kind 6, its iterator casts it to SimpleBlock and yields the block's contents in place
 * of the item, using a nested iterator of the same type, so the flattening works at any depth.
 * Given [A, B, E] where B is kind 6 and holds C and D, iteration yields A, C, D, E.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.engine.document.layout.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class LayoutContext3 implements Iterable<LayoutResult> {
    private ArrayList<LayoutResult> items = new ArrayList<LayoutResult>();

    final void add(LayoutResult layoutResult) {
        ListUtil.add(this.items, layoutResult);
    }

    @Override
    public final Iterator<LayoutResult> iterator() {
        return new ItemIterator(this);
    }

    final LayoutResult itemAt(int index) {
        if (index >= 0) {
            this.items.size();
        }
        return this.items.get(index);
    }

    final int size() {
        return this.items.size();
    }

    /**
     * The position moves forward in hasNext, not in next, and next only returns the current item.
     * Each call to next must therefore follow exactly one call to hasNext: a second hasNext skips
     * an item.
     */
    static final class ItemIterator implements Iterator {
        private LayoutContext3 owner;
        private int index = -1;
        private ItemIterator nested;

        ItemIterator(LayoutContext3 container) {
            this.owner = container;
        }

        @Override
        public final boolean hasNext() {
            // First drain the inner iterator of the block being flattened, then drop it and move
            // on in the outer list.
            if (hasNested()) {
                if (this.nested.hasNext())
                    return true;
                this.nested = null;
            }
            while (true) {
                this.index++;
                if (this.index == this.owner.size())
                    return false;
                // Items of kind 6 are flattened into their contents
                if (currentItem().getKind() != 6)
                    break;
                // The cast holds when a block's contents are themselves a LayoutContext3, whose
                // iterator is this class. A kind-6 block with no contents sets nested back to null
                // and the loop goes on, so an empty block yields nothing.
                this.nested = (ItemIterator) (((SimpleBlock) currentItem()).getContents().iterator());
                if (this.nested.hasNext())
                    return true;
                this.nested = null;
            }
            this.nested = null;
            return true;
        }

        private boolean hasNested() {
            if (this.nested != null)
                return true;
            return false;
        }

        /**
         * Follows the chain of nested iterators down to the innermost one, so next returns the
         * flattened item.
         */
        private LayoutResult currentItem() {
            if (hasNested())
                return this.nested.currentItem();
            return this.owner.itemAt(this.index);
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Object next() {
            return currentItem();
        }
    }
}
