/*
 * Placeholder handle that HandleFactory returns for null data or for a negative key or offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectcache;

class EmptyHandle extends Handle {
	private static final Object DATA = new Object();

	public EmptyHandle(int key, int offset) {
		super(DATA, key, offset);
	}
}
