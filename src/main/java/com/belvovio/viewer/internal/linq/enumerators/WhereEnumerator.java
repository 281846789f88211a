/*
 * Filters a source enumerator with predicate. hasNext moves the source past elements that fail the
 * test and stops on the first that passes, and next returns what the source's next gives, relying
 * on the source returning its current value without advancing, as RangeEnumerator does.
 */
package com.belvovio.viewer.internal.linq.enumerators;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func1;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

public class WhereEnumerator<T> implements BufferIterable<T>, Enumerator<T> {

    private final Func1<T, Boolean> predicate;
    private final Enumerator<T> source;

    public WhereEnumerator(BufferIterable<T> sourceIterable, Func1<T, Boolean> predicate) {
        this.predicate = predicate;
        this.source = sourceIterable.iterator();
    }

    @Override
    public final T next() {
        return this.source.next();
    }

    @Override
	public final boolean hasNext() {
        while (this.source.hasNext()) {
            // Each element the source moves to is read once for the test; hasNext returns false
            // once the source has no more elements.
            if (this.predicate.invoke(this.source.next())) return true;
        }
        return false;
    }

    @Override
    public final void reset() {
        this.source.reset();
    }

    @Override
    public final Enumerator<T> iterator() {
        return this;
    }

    @Override
    public final void dispose() {
        this.source.dispose();
    }

    @Override
	public void remove() {
        throw new UnsupportedOperationException();
    }
}
