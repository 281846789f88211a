/*
 * Keeps an ordered list of delegates with synchronized changes; SnapshotList makes each iteration
 * walk a copy, so changes made during a loop leave that loop intact.
 */
package com.belvovio.viewer.internal.sync;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MulticastDelegate<T extends Delegate>
{
	public final ArrayList<T> invocationList = new SnapshotList<T>();

	public final synchronized void assign(T value)
	{
		invocationList.clear();
		invocationList.add(value);
	}

	public final synchronized void add(T value)
	{
		invocationList.add(value);
	}

	/**
	 * With a non-null id, the last entry sharing that id is removed. Otherwise, or when no id
	 * matches, the first entry equal to value is removed, and nothing changes if none is equal.
	 */
	public final synchronized void remove(T value)
	{
		String delegateId = value.getDelegateId();
		if (delegateId != null)
		{
			for (int i = invocationList.size() - 1; i >= 0; i--)
			{
				if (delegateId.equals(invocationList.get(i).getDelegateId()))
				{
					invocationList.remove(i);
					return;
				}
			}
		}

		invocationList.remove(value);
	}

	public synchronized boolean isEmpty()
	{
		return invocationList.isEmpty();
	}

	public static final class SnapshotList<T> extends ArrayList<T>
	{
		@Override
		public Iterator<T> iterator()
		{
			return new ArrayList<T>(this).iterator();
		}
	}
}
