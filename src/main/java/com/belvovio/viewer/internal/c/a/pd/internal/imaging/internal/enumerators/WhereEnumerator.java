/*
 * Filters a source list lazily: hasNext consumes source elements until the predicate accepts one,
 * and next then returns the source's own next. This fits a source such as RangeEnumerator, whose
 * next rereads the current element and does not advance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enumerators;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;

public class WhereEnumerator<T> implements Enumerator<T>, ReadOnlyList<T> {
    private final CalculatorFunctions.Predicate<T, Boolean> predicate;
    private final Enumerator<T> sourceIterator;

    public WhereEnumerator(ReadOnlyList<T> source, CalculatorFunctions.Predicate<T, Boolean> predicate) {
        this.predicate = predicate;
        this.sourceIterator = source.iterator();
    }

    @Override
    public final T next() {
        return this.sourceIterator.next();
    }

    @Override
    public final boolean hasNext() {
        while (this.sourceIterator.hasNext()) {
            // A null result from the predicate throws NullPointerException when it is unboxed to
            // boolean. Rejected elements are consumed and are not seen again until reset.
            if (this.predicate.invoke(this.sourceIterator.next())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void reset() {
        this.sourceIterator.reset();
    }

    @Override
    public final Enumerator<T> iterator() {
        return this;
    }

    @Override
    public final void dispose() {
        this.sourceIterator.dispose();
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
