/*
 * Counts how many times each object was added, holding the counts in an IndexMap; contains and
 * elements see only the distinct objects.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IndexMap;

final class ObjectBag
{
	private IndexMap<Object> m_values = new IndexMap<Object>();
	
	final void clear()
	{
		m_values.clear();
	}

	final void add(java.lang.Object obj)
	{
		final int index = m_values.get(obj);
		// A stored count is raised by one; a key that is not yet present starts at 1.
		if (!IndexMap.isNullValue(index))
			m_values.set(obj, index + 1);
		else
			m_values.add(obj, 1);
	}

	final boolean contains(java.lang.Object obj)
	{ 
		return m_values.containsKey(obj); 
	}

	final Iterable<java.lang.Object> elements() 
	{ 
		return m_values.getKeys(); 
	}
}
