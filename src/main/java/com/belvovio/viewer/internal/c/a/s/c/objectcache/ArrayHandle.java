/*
 * Base for handles over primitive arrays; each subclass reports its bytes per element.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectcache;

public abstract class ArrayHandle extends ObjectHandle<Object> {

	protected ArrayHandle(Object target, int key, int offset) {
		super(target, key, offset);
	}
	
	public abstract int elementSize();

}
