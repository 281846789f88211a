/*
 * Flattens a source: each source element is turned by selector into a BufferIterable, and that
 * iterable's enumerator is walked to the end before the next source element is taken. current
 * holds the inner enumerator in use, or null when none is open.
 */
package com.belvovio.viewer.internal.linq.enumerators;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func1;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

public class SelectManyEnumerator<TSource, TResult>
    implements BufferIterable<TResult>, Enumerator<TResult> {
    
    private final Func1<TSource, BufferIterable<TResult>> selector;
	private final Enumerator<TSource> source;
	private Enumerator<TResult> current;

    public SelectManyEnumerator(
            BufferIterable<TSource> sourceIterable,
            Func1<TSource, BufferIterable<TResult>> selector) {
	    this.selector = selector;
		this.source = sourceIterable.iterator();
	}

    @Override
	public final TResult next() {
	    // next reads from the open inner enumerator, so hasNext must have returned true first;
	    // with no inner enumerator open, it throws.
	    if (this.current == null)
		    throw new IndexOutOfRangeException("current enumerator is out of range.");
        return this.current.next();
    }

    @Override
    public final boolean hasNext() {
		// An exhausted inner enumerator is disposed and cleared, and the call repeats with the
		// next source element, so empty inner sequences are skipped; each empty sequence adds one
		// level of recursion.
		if (this.current == null) {
	        if (!this.source.hasNext()) return false;
	        this.current = this.selector.invoke(this.source.next()).iterator();
        }

	    if (this.current.hasNext()) return true;
		this.current.dispose();
        this.current = null;
        return hasNext();
    }

    @Override
    public final void reset() {
        this.source.reset();
		// Resetting drops the open inner enumerator, so the next hasNext opens a fresh one from
		// the source.
		if (this.current != null) {
			this.current.dispose();
            this.current = null;
		}
    }

    @Override
    public final Enumerator<TResult> iterator() {
        return this;
    }

    @Override
    public final void dispose() {
        this.source.dispose();
		if (this.current != null) {
			this.current.dispose();
		}
    }

    @Override
	public void remove() {
        throw new UnsupportedOperationException();
    }
}
