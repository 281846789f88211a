/*
 * Pairs an integer index with a ContextFactory target in mutable package-visible fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

class IndexedHandle {
	int index;
	ContextFactory target;

	public IndexedHandle(int index, ContextFactory target) {
		this.index = index;
		this.target = target;
	}

}
