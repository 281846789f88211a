/*
 * A NodeCollection narrowed to StyleDefinition. The base toArray and nodeAt overrides route
 * through the typed versions, so a stored node that is not a StyleDefinition fails with a cast or
 * array-store exception.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

public class ItemCollection6 extends NodeCollection<StyleDefinition>
{
	ItemCollection6(BlockContainer parent)
	{
		super(parent, 32, false);
	}

	public StyleDefinition getItemTyped(int index)
	{
		return (StyleDefinition) super.nodeAt(index);
	}

	public StyleDefinition[] toTypedArray()
	{
		ArrayList list = toList();
		StyleDefinition[] emptyArray = new StyleDefinition[0];
		ArrayList listCopy = list;
		return (StyleDefinition[]) list.toArray(emptyArray);
	}

	@Override
	public Node2[] toArray()
	{
		return toTypedArray();
	}

	@Override
	public Node2 nodeAt(int index)
	{
		return getItemTyped(index);
	}
}
