/*
 * Typed node collection of ShapeNode5 children under a parent; its accessors cast the base results
 * to ShapeNode5.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

final class ListItemCollection extends NodeCollection<ShapeNode5>
{
	ListItemCollection(CompositeNode parent)
	{
		super(parent, 18, true);
	}

	public final ShapeNode5 get(int index)
	{
		return (ShapeNode5) super.nodeAt(index);
	}

	private ShapeNode5[] toItemArray()
	{
		ArrayList list = toList();
		ShapeNode5[] emptyArray = new ShapeNode5[0];
		// A zero-length ShapeNode5 array makes toArray allocate one of the list's size, so the
		// cast succeeds.
		return (ShapeNode5[]) list.toArray(emptyArray);
	}

	@Override
	public final Node2[] toArray()
	{
		return toItemArray();
	}

	@Override
	public final Node2 nodeAt(int index)
	{
		return get(index);
	}
}
