/*
 * Exposes a choice field's options, held in a ChoiceOptionStore, as a collection with one-based
 * indexes. Lookups and the iterator wrap each store item in a new ChoiceOption. Additions,
 * removals and attaching a dictionary are passed straight through to the store. size is the
 * store's getPageCount, so count and index checks follow the store's current state.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;

public final class ChoiceOptionCollection implements Iterable<ChoiceOption> {
    private ChoiceOptionStore store;
    private Object syncRoot = new Object();

    public int size() {
        return this.store.getPageCount();
    }

    @Override
    public ElementIterator<ChoiceOption> iterator() {
        return new ChoiceOptionIterator(this.store);
    }

    /**
     * Indexes are one-based: with 3 options, 1..3 are accepted, and 0 or 4 throws before the store
     * is touched.
     */
    public ChoiceOption itemAt(int index) {
        if (index <= 0 || index > this.size()) {
            throw new ArgumentOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the options count.");
        }

        PdfDocument.checkIndex(this.store.dictionary, index);
        // A new wrapper is built on each call, so two calls with the same index give distinct
        // ChoiceOption objects.
        return new ChoiceOption(this.store.getItem(index));
    }

    public ChoiceOption findByName(String name) {
        CellValueBase option = this.store.findItem(name);
        // Returns null, not an exception, when the store finds no item with that name.
        return option == null ? null : new ChoiceOption(option);
    }

    ChoiceOptionCollection(ChoiceOptionStore store) {
        this.store = store;
    }

    public ChoiceOption getOption(int index) {
        return this.itemAt(index);
    }

    public ChoiceOption findOption(String name) {
        return this.findByName(name);
    }

    void addOption(String name) {
        this.store.writeValue(name);
    }

    void insertOption(String name, boolean select) {
        this.store.writeOption(name, select);
    }

    public void removeByName(String name) {
        this.store.removeItem(name);
    }

    void attachOption(PdfDictionary2 dictionary) {
        this.store.attach(dictionary);
        this.store.flushPending();
    }

    /**
     * Removes the first option by name each pass and loops until size reports zero; it relies on
     * each removal shrinking the store's count.
     */
    public void clear() {
        while (this.size() > 0) {
            this.removeByName(this.getOption(1).getName());
        }
    }

    /**
     * position is zero-based while store items are one-based, so nextOption reads item position +
     * 1.
     */
    private static class ChoiceOptionIterator extends GenericList.Enumerator {
        private ChoiceOptionStore store;
        private int position = -1;

        public ChoiceOptionIterator(ChoiceOptionStore store) {
            this.store = store;
        }

        @Override
        public boolean hasNext() {
            // position + 2 is the one-based index of the item about to be reached. On the first
            // call position is -1, so index 1 is checked; position then becomes 0, and next
            // returns item 1.
            if (PdfDocument.isBeyond(this.store.dictionary, this.position + 2)) {
                return false;
            } else {
                // hasNext advances the cursor itself, so calling it twice skips an option, and
                // each next must be preceded by exactly one hasNext.
                return ++this.position < this.store.getPageCount();
            }
        }

        @Override
        public void reset() {
            this.position = -1;
        }

        @Override
        public void dispose() {
        }

        public ChoiceOption nextOption() {
            PdfDocument.checkIndex(this.store.dictionary, this.position + 1);
            return new ChoiceOption(this.store.getItem(this.position + 1));
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return this.nextOption();
        }
    }
}
