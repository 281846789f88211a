/*
 * Chooses the handle subclass for a value. Null data or a negative key or offset gives an
 * EmptyHandle, and byte, short, int and long arrays get typed array handles. Anything else,
 * including other primitive arrays, gets a plain ObjectHandle.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectcache;

class HandleFactory {

	public static Handle create(Object data, int key, int offset) {
		if (data == null || key < 0 || offset < 0) {
			return new EmptyHandle(key, offset);
		}
		if (data instanceof byte[]) {
			return new ByteArrayHandle((byte[]) data, key, offset);
		} else if (data instanceof short[]) {
			return new ShortArrayHandle((short[]) data, key, offset);
		} else if (data instanceof int[]) {
			return new IntArrayHandle((int[]) data, key, offset);
		} else if (data instanceof long[]) {
			return new LongArrayHandle((long[]) data, key, offset);
		}
		return new ObjectHandle<>(data, key, offset);
	}
}
