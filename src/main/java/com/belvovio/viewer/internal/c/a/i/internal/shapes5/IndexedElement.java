/*
 * Holds a Stream2 element together with an index and a count, all fixed by the constructor in
 * final fields and exposed only through getters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes5;

import com.belvovio.viewer.internal.io.stream2.Stream2;

public class IndexedElement {
	private final int index;
	private final int count;
	private final Stream2 element;

	public final int getIndex() {
		return index;
	}

	public final int getCount() {
		return count;
	}

	public final Stream2 getElement() {
		return element;
	}

	public IndexedElement(Stream2 element, int index, int count) {
		this.element = element;
		this.index = index;
		this.count = count;
	}
}
