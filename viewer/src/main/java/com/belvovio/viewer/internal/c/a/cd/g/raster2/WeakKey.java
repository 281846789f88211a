/*
 * A weak reference meant for use as a map key: its hash is fixed from the referent when the key is
 * created, and equals compares referents by identity, whether against another WeakKey or a plain
 * object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import java.lang.ref.WeakReference;

public class WeakKey<T> extends WeakReference<T>
{
	private int hash;

	public WeakKey()
	{
		super(null);
	}

	public WeakKey(T value)
	{
		super(value);
		hash = value == null ? 0 : value.hashCode();
	}

	public final T getReferent()
	{
		return super.get();
	}
	
	@Override
	public int hashCode()
	{
		return hash;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		else if (obj instanceof WeakKey<?>)
		{
			return get() == ((WeakKey<?>) obj).get();
		}

		return get() == obj;
	}
}
