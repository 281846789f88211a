/*
 * Content model that maps qualified names to slot numbers assigned in insertion order, and keeps
 * each slot's item in a parallel array. Slots added with order false are tracked in a separate set
 * and counted. A ParseState carries the per-parse progress: reset gives it an empty visited set
 * and cursor -1. Each nextValue then marks a slot visited and advances the cursor only for tracked
 * slots. isValidState compares that cursor with the tracked count. collectKeys and collectValues
 * report the entries not yet visited.
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.core.lib.system.framework.collections.ElementList;
import com.belvovio.viewer.internal.core.lib.system.framework.collections.MapEntry;
import com.belvovio.viewer.internal.core.lib.system.framework.collections.ObjectMap;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.QualifiedName;

import java.util.Iterator;

public final class ObjectTable extends ContentModel
{
	/**
	 * Maps each name to its slot. Its size is also the next free slot, so slots run 0, 1, 2 in
	 * insertion order.
	 */
	private ObjectMap index;
	private Object[] items;
	/**
	 * Slots added with order false. nextValue advances the cursor only when one of these is
	 * matched.
	 */
	private NodeSet ordered;
	/**
	 * Number of tracked slots, which is the cursor value isValidState expects once all of them are
	 * matched.
	 */
	private int count;

	public ObjectTable(int nt, int size, boolean nullable)
	{
		super(nt, false, nullable);
		this.count = 0;
		index = new ObjectMap(size);
		items = new Object[size];
		ordered = new NodeSet(size);
	}

	/**
	 * A duplicate name returns false and changes nothing. For example, the third distinct name
	 * gets slot 2. At most size names fit, because items was sized in the constructor.
	 */
	public final boolean add(QualifiedName qn, Object t, boolean order)
	{
		if (index.get(qn) != null) return false;
		int slot = index.size();
		index.put(qn, slot);
		items[slot] = t;
		if (!order)
		{
			ordered.add(slot);
			count++;
		}
		return true;
	}

	@Override
	public boolean isComplete()
	{
		// A table with no tracked slots counts as complete whatever super reports.
		return super.isComplete() || count == 0;
	}

	@Override
	public void reset(ParseState state)
	{
		// Must run before nextValue, which reads state.visited. Cursor -1 means no entry has been
		// matched yet.
		state.visited = new NodeSet(index.size());
		state.cursor.position = -1;
	}

	@Override
	public Object nextValue(QualifiedName name, ParseState state, int[] v)
	{
		Object tmp = index.get(name);
		v[0] = 0;
		if (tmp == null)
		{
			// An unknown name marks the whole state invalid, and v[0] stays 0.
			state.valid = false;
			return null;
		}
		int index = TypeHelper.requireNonNull(tmp, int.class).intValue();
		// -2 marks an entry that was already visited
		if (state.visited.contains(index))
		{
			v[0] = -2;
			return null;
		}
		// The first match moves the cursor off -1, so the -1 branch of isValidState stops applying
		// even if the slot is untracked.
		if (state.cursor.position == -1)
		{
			state.cursor.position = 0;
		}
		state.visited.add(index);
		// Example: with two tracked slots, matching both leaves the cursor at 2, which equals
		// count.
		if (ordered.contains(index))
		{
			state.cursor.position++;
		}
		return items[index];
	}

	@Override
	public boolean isValidState(ParseState state)
	{
		// Valid when every tracked slot was matched, since repeats are refused, or when nothing
		// was matched and the table is complete.
		return state.cursor.position == count || isComplete() && state.cursor.position == -1;
	}

	@Override
	public ElementList collectKeys(ParseState state, boolean ordered)
	{
		// Stays null rather than becoming an empty list when no key qualifies.
		ElementList result = null;
		Iterator<MapEntry> localIterator = index.entries();
		try
		{
			while (localIterator.hasNext())
			{
				MapEntry me = (MapEntry)localIterator.next();
				if (!state.visited.contains(TypeHelper.requireNonNull(me.getValue(), int.class).intValue()) && (!ordered || this.ordered.contains(TypeHelper.requireNonNull(me.getValue(), int.class).intValue())))
				{
					if (result == null) result = new ElementList();
					result.add(me.getKey());
				}
			}
		}
		finally
		{
			// The iterator is closed if it is closeable, even when the loop throws.
			if (TypeHelper.isSpecialIterator(localIterator, CloseableIterator.class)) ((CloseableIterator)localIterator).close();
		}
		return result;
	}

	@Override
	public ElementList collectValues(ParseState state, boolean ordered, ErrorSink errors)
	{
		ElementList result = new ElementList();
		Iterator<MapEntry> localIterator = index.entries();
		try
		{
			while (localIterator.hasNext())
			{
				MapEntry me = (MapEntry)localIterator.next();
				if (!state.visited.contains(TypeHelper.requireNonNull(me.getValue(), int.class).intValue()) && (!ordered || this.ordered.contains(TypeHelper.requireNonNull(me.getValue(), int.class).intValue())))
				{
					// The slot's item is coerced to NamedDecl, and collectValue adds it to result,
					// with problems going to errors.
					collectValue((NamedDecl)TypeHelper.coerce(items[TypeHelper.requireNonNull(me.getValue(), int.class).intValue()], NamedDecl.class), errors, result);
				}
			}
		}
		finally
		{
			if (TypeHelper.isSpecialIterator(localIterator, CloseableIterator.class)) ((CloseableIterator)localIterator).close();
		}
		return result;
	}
}
