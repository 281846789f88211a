/*
 * Yields only those items of an Enumerable that pass a predicate, and pulls from the source lazily
 * starting with the first hasNext call.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Predicate;
import com.belvovio.viewer.internal.engine.render.layout6.base.runtime.collections7.Enumerable;
import com.belvovio.viewer.internal.engine.render.layout6.base.runtime.collections7.Enumerator;

final class FilteredIterator2<T>
		extends SingleValueIterator<T> {
	private final Predicate<T> predicate;
	private final Enumerable<T> source;
	private Enumerator<T> enumerator;

	public FilteredIterator2(final Enumerable<T> source,
			final Predicate<T> predicate) {
		// A null source or predicate is rejected here rather than on first use.
		if (source == null) {
			throw new com.belvovio.viewer.internal.engine.render.layout6.exceptions.ArgumentException2(StringDecoder.decode(new byte[] {}));
		}
		if (predicate == null) {
			throw new com.belvovio.viewer.internal.engine.render.layout6.exceptions.ArgumentException2(StringDecoder.decode(new byte[] {}));
		}
		this.source = source;
		this.predicate = predicate;
	}

	@Override
	public boolean hasNext() {
		// Each call moves past the previous match and stores the next one as current, so the
		// current value must be read before calling again; it returns false once the source is
		// exhausted.
		if (this.enumerator == null)
			this.enumerator = this.source.getEnumerator();
		while (this.enumerator.hasNext()) {
			Object item = this.enumerator.next();
			if (this.predicate.test((T) item)) {
				this.setCurrent((T) item);
				return true;
			}
		}
		return false;
	}
}
