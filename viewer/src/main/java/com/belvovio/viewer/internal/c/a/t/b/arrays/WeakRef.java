/*
 * Holds an object through a java.lang.ref.WeakReference, so a WeakRef does not keep it from
 * garbage collection.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

import java.lang.ref.WeakReference;

public  class WeakRef {
	private WeakReference<Object> target = null;

	public WeakRef(Object obj) {
		this.target = new WeakReference<Object>(obj);
	}

	public Object getTarget() {
		return this.target.get();
	}

	/**
	 * true can turn false at any time; use the object getTarget returns instead of checking first.
	 */
	public boolean isAlive() {
		return (this.target.get() != null);
	}
}
