/*
 * Wraps an ElementIterator taken from an ElementIterable and returns its elements as strings;
 * hasNext and reset pass straight through to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enumerators;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

public class StringEnumerator implements Enumerator {
	private ElementIterator inner;

	public StringEnumerator(ElementIterable elements) {
		inner = elements.iterator();
	}

	public String nextString() {
		// The cast throws ClassCastException for any element that is not a String.
		return (String) inner.next();
	}

	@Override
	public boolean hasNext() {
		return inner.hasNext();
	}

	@Override
	public void reset() {
		inner.reset();
	}

	@Override
	public void dispose() {
		// After dispose, any further call fails with a NullPointerException because the inner
		// iterator is gone.
		inner = null;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object next() {
		return nextString();
	}
}
