/*
 * Handle over a long[]; elementSize reports eight bytes per element.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectcache;

class LongArrayHandle extends ArrayHandle {

	public LongArrayHandle(long[] data, int key, int offset) { 
		super(data, key, offset);
	}

	@Override
	public int elementSize() {
		return 8;
	}
}
