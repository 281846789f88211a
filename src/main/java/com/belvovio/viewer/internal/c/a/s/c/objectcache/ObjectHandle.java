/*
 * Handle over any non-null object; it checks its arguments after the base constructor has stored
 * them.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectcache;

import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException3;

class ObjectHandle<T> extends Handle {

	public ObjectHandle(T data, int key, int offset) {
		super(data, key, offset);
		if (data == null) {
			throw new ArgumentNullException3("data");
		}
		// A key or offset of zero passes these checks; only negative values throw.
		if (key < 0) {
			throw new ArgumentException2("key should be positive");
		}
		if (offset < 0) {
			throw new ArgumentException2("offset should be positive");
		}
	}
}
