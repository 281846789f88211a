/*
 * Keeps object writers in a list that sets the iteration order, plus a map from handle to writer
 * that holds one writer per handle. put keeps the two in step: a writer whose handle is already
 * present takes the old writer's place in the map, and the old writer leaves the list while the
 * new one is appended at the end. Lookups by handle use the map. Iteration, type filtering and
 * sorting work on the list.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Represents a collection of object writers indexed by their object handle.
 */

public class HandleEntityCollection implements com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable<ObjectWriterBase>
{
	/**
	 * Iteration order: insertion order, with replaced writers moved to the end, until sortByHandle
	 * reorders it.
	 */
	private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<ObjectWriterBase> entries;
	/**
	 * Must hold exactly the writers in entries, keyed by each writer's handle.
	 */
	private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<Long, ObjectWriterBase> entriesByHandle;

	public HandleEntityCollection()
	{
		entries = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<ObjectWriterBase>();
		entriesByHandle = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2<Long, ObjectWriterBase>();
	}

	public final void put(ObjectWriterBase writer)
	{
		long handle = writer.getHandle();
		if (entriesByHandle.containsKey(handle))
		{
			// Drop the old writer from the list first, so the list and the map never disagree
			// about which writer owns the handle.
			entries.removeItem(entriesByHandle.get_Item(handle));
			entries.addItem(writer);
			entriesByHandle.set_Item(handle, writer);
		}
		else
		{
			entries.addItem(writer);
			entriesByHandle.addItem(writer.getHandle(), writer);
		}

	}

	public final ObjectWriterBase getByHandle(long handle)
	{
		// Stays null when the handle is unknown, so callers must check the result.
		ObjectWriterBase result = null;
		if (entriesByHandle.containsKey(handle))
		{
			result = entriesByHandle.get_Item(handle);
		}
		return result;
	}

	/**
	 * Returns a new list, possibly empty, holding each writer that tryCast accepts for the type,
	 * in the current list order.
	 */
	public final <T extends ObjectWriterBase> com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<T> getOfType(java.lang.Class<T> type)
	{
		com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<T> result = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<T>();
		Iterator iterator = entries.iterator();
		try
		{
			while (iterator.hasNext())
			{
				T tmp = TypeHelper.tryCast((ObjectWriterBase) iterator.next(), type);
				if (tmp != null)
				{
					result.addItem(tmp);
				}
			}
		}
		finally
		{
			// Releases the iterator when it is Disposable, even if a cast throws.
			if (TypeHelper.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
		return result;
	}

	public final void sortByHandle()
	{
		entries.sort(new ObjectOrderComparator());
	}

	@Override
	public final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator<ObjectWriterBase> iterator()
	{
		// Hands out the list's own iterator, so its order reflects the last put or sortByHandle.
		return entries.iterator();
	}
}
