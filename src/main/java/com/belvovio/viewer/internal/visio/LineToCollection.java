/*
 * Keeps LineTo entries in the inherited list, re-parenting each added segment's node under the
 * collection's node and looking entries up by list position or by vertex index.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.system.lang.collections.IndexFinder;

public class LineToCollection extends com.belvovio.viewer.internal.visio.Collection
{
	LineToCollection(NamedNode node)
	{
		this.node = node;
	}

	private NamedNode node;

	int add(LineTo line)
	{
		line.getNode().setParent(node);

		return IndexFinder.find(getList(), line);
	}

	void remove(LineTo value)
	{
		getList().remove(value);
	}

	public LineTo get(int index)
	{
		return (com.belvovio.viewer.internal.visio.LineTo) getList().get(index);
	}

	LineTo findByIndex(int value)
	{
		// Linear scan returns the first segment whose IX matches, or null when none does.
		LineTo result = null;

		for (Object item : getList())
		{
			if (((com.belvovio.viewer.internal.visio.LineTo) item).getIX() == value)
			{
				result = (com.belvovio.viewer.internal.visio.LineTo) item;
				break;
			}
		}

		return result;
	}

}
