/*
 * Adapts an ItemSequence to the Enumerable interface. Each iterator call returns a new private
 * enumerator that holds the same sequence reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enumerators;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

/**
 Implements {@link Enumerable} for any {@link ItemSequence}.
 */
public class ItemsEnumerable<T> implements Enumerable<T> {

    private ItemSequence<T> items;

    public ItemsEnumerable(ItemSequence<T> items) {
        this.items = items;
    }

    @Override
    public Enumerator<T> iterator() {
        return new ItemsEnumerator<>(this.items);
    }

    /**
     * Keeps the sequence it was built with and the element last read by hasNext.
     */
    private static class ItemsEnumerator<T> implements Enumerator<T> {
        private ItemSequence<T> items;
        private T current;

        public ItemsEnumerator(ItemSequence<T> items) {
            this.items = items;
        }


        @Override
        public void dispose() {

        }

        @Override
        public boolean hasNext() {
            // An empty sequence makes hasNext return false without touching current.
            if (this.items.size() != 0) {
                this.current = this.items.getFirst();
                return true;
            }

            return false;
        }

        @Override
        public void reset() {

        }

        @Override
        public T next() {
            // Returns the element cached by the latest hasNext, or null if hasNext has not yet
            // returned true.
            return this.current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
