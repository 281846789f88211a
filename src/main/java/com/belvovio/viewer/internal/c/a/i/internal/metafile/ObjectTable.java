/*
 * Maps integer handles to metafile objects so later records can look objects up or free them by
 * handle. The handle scheme is fixed at construction. In extended mode, generated handles carry
 * the high bit for the first 20 objects, and objects after that keep their own handle. Otherwise
 * handles are small indices, and freed slots are reused.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;

/**
 * Stores references to WMF objects in order to allow them to be reused in the drawing process.
 */
class ObjectTable
{
	/** Maps the object handle to the actual object. */
	private final Hashtable2 objects = new Hashtable2();
	/**
	 * Used for slot management.
	 */
	private int nextSlot;
	private final boolean extended;
	private static final int HANDLE_FLAG = 0x80000000;
	private static final int MAX_EXTENDED_SLOTS = 19;

	ObjectTable(boolean extended)
	{
		this.extended = extended;
	}

	WmfObject getObject(int handle)
	{
		return (WmfObject) this.objects.getItem(Integer.valueOf(handle));
	}

	void add(WmfObject wmfObject)
	{
		final int slot;
		if (extended)
		{
			// Size up to 19 allows 20 generated handles, 0x80000000 to 0x80000013. The 21st add
			// keeps the object's own handle.
			if (objects.size() <= MAX_EXTENDED_SLOTS)
			{
				slot = (nextSlot++) | HANDLE_FLAG;
				wmfObject.setHandle(slot);
			}
			else
			{
				slot = wmfObject.getHandle();
			}
		}
		else if (wmfObject == null)
		{
			// A null add reserves the next index as an empty slot that findFreeSlot can later
			// fill.
			slot = nextSlot++;
		}
		else
		{
			slot = findFreeSlot();
		}

		objects.setItem(Integer.valueOf(slot), wmfObject);
	}

	void remove(int handle)
	{
		if (extended)
		{
			// Handles with the flag bit set are never removed, so generated entries stay in the
			// table.
			if ((handle & HANDLE_FLAG) != HANDLE_FLAG)
			{
				objects.removeKey(Integer.valueOf(handle));
			}
		}
		else
		{
			// The key is kept with a null value so findFreeSlot can reuse it. For example, after
			// removing 0, the next add gets slot 0.
			objects.setItem(Integer.valueOf(handle), null);
		}
	}

	private int findFreeSlot()
	{
		// Indices 0 to size-1 must all be present, or the method throws. If none of them holds
		// null, it throws as well.
		for (int i = 0; i < objects.size(); i++)
		{
			if (!objects.containsKey(i))
			{
				throw new InvalidOperationException("WMF Objects find slot error");
			}

			if (objects.getItem(Integer.valueOf(i)) == null)
			{
				return i;
			}
		}

		throw new InvalidOperationException("Object count is out of range.");
	}
}
