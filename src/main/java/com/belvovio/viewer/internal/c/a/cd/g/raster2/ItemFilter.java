/*
 * Delegate whose accept method decides whether a given item passes the filter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.imaging.engine.runtime.Delegate;

public abstract class ItemFilter<T> extends Delegate {
	public abstract boolean accept(T item);
}
