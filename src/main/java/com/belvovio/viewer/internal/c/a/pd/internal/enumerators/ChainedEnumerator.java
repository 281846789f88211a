/*
 * Walks a list of enumerators one after another, keeping a reference to the source currently being
 * read. When the current source runs dry, hasNext moves on to the next one. next reads from
 * whichever source hasNext left current on, and reset and dispose each visit every source in list
 * order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enumerators;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

import java.util.Iterator;

/**
 * This utility class enumerates a list of {@link Enumerator} objects one
 * after another.
 */
public class ChainedEnumerator<E> implements Enumerator<E> {
	private final GenericList<Enumerator<E>> sources;
	private Enumerator<E> current;

	/**
	 * Instantiates a new instance of {@link ChainedEnumerator}.
	 * 
	 * @param sources
	 *            cannot be null.
	 * 
	 * @throws NullPointerException
	 */
	public ChainedEnumerator(GenericList<Enumerator<E>> sources) {
		this.sources = sources;
		// An empty list leaves current null, so hasNext returns false straight away.
		current = sources.size() > 0 ? sources.get_Item(0) : null;
	}

	@Override
	public void dispose() {
		Iterator<Enumerator<E>> iterator = sources.iterator();
		try {
			while (iterator.hasNext()) {
				Enumerator<E> source = iterator.next();
				source.dispose();
			}
		} finally {
			// The list's iterator is disposed in the finally block, even if a source's dispose
			// throws.
			if (TypeHelper.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public boolean hasNext() {
		if (current == null) {
			return false;
		}
		if (current.hasNext()) {
			return true;
		}
		// Finds the exhausted source's position so it can step to the source after it. The
		// recursive call repeats this, one level per empty source, until a source has an element
		// or the list ends.
		int index = sources.indexOf(current);
		if (++index < sources.size()) {
			current = sources.get_Item(index);
		} else {
			current = null;
		}
		return hasNext();
	}

	@Override
	public void reset() {
		// Rewinds to the first source before each source is reset.
		current = sources.size() > 0 ? sources.get_Item(0) : null;
		Iterator<Enumerator<E>> iterator = sources.iterator();
		try {
			while (iterator.hasNext()) {
				Enumerator<E> source = iterator.next();
				source.reset();
			}
		} finally {
			if (TypeHelper.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	public E next() {
		// current is null once every source is exhausted, so this call must follow a hasNext that
		// returned true.
		return current.next();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
