/*
 * Builds descending comparators. A DescendingComparer holds the default Comparer from the
 * library's Generic package, and reversed wraps it in an inner comparator that swaps the two
 * arguments before delegating. The clazz parameter of of and reversedFor only fixes T and is never
 * read.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Comparer;

import java.util.Comparator;

public class DescendingComparer<T extends Comparable<T>> {
    private Comparator<T> comparator;

    public DescendingComparer() {
        setComparator(Comparer.getDefault());
    }

    public static <T extends Comparable<T>> DescendingComparer<T> of(Class<T> clazz) {
        return new DescendingComparer<T>();
    }
    public static <T extends Comparable<T>> Comparator<T> reversedFor(Class<T> clazz) {
        return DescendingComparer.of(clazz).reversed();
    }

    public Comparator<T> getComparator() {
        return comparator;
    }

    private void setComparator(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    public Comparator<T> reversed() {
        return (new ReversedComparator(getComparator()));
    }

    private class ReversedComparator implements Comparator<T> {
        private final Comparator<T> delegate;

        public ReversedComparator(Comparator<T> delegate) {
            this.delegate = delegate;
        }

        public int compareReversed(T o1, T o2) {
            // Swapping the arguments reverses the order: if delegate places a before b, compare(a,
            // b) here returns delegate.compare(b, a), which is positive.
            return delegate.compare(o2, o1);
        }

        @Override
        public int compare(T o1, T o2) {
            return this.compareReversed(o1, o2);
        }
    }

}
